package com.elvador.helpdesk;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

/**
 * Records the latest scroll state and visible item count; subclasses supply onScrollFinished,
 * which nothing in this class calls.
 */
public abstract class TicketScrollListener implements AbsListView.OnScrollListener
{	    
	int currentVisibleItems;
	int currentState;
	
	private Toast toast = null;
 
    public TicketScrollListener() 
    {

    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int state) 
    {
    	currentState = state;
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
    {	    	
    	currentVisibleItems = visibleItemCount;
    }
    
	protected abstract void onScrollFinished(View view);
}
