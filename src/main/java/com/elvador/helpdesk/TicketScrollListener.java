package com.elvador.helpdesk;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

/**
 * Records the latest scroll state and visible item count, and calls onScrollFinished when a scroll
 * comes to rest with items visible.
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

    	if (currentState == SCROLL_STATE_IDLE && currentVisibleItems > 0)
    	{
    		onScrollFinished(view);
    	}
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
    {	    	
    	currentVisibleItems = visibleItemCount;
    }
    
	protected abstract void onScrollFinished(View view);
}
