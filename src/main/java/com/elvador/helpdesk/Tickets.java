/*
 * Drives the ticket list screen: the constructor attaches a non-selectable header carrying a
 * status text and a progress spinner, refetches when a scroll comes to rest, opens a conversation
 * on tap, and stores the Firebase instance token in preferences. getTickets checks login and calls
 * getData, which starts a Task whose onPostExecute rebuilds the shared list and the adapter from
 * the server's JSON. The wait flag lets only one fetch run at a time: getData sets it, and
 * completion, the offline cancel and the scroll cancel each clear it.
 */
package com.elvador.helpdesk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tickets 
{
	public MainActivity activity;
	
	public ListView view = null;
	public String token;
	public Task task;		
		
	public View header = null;
	public View progress = null;
	
	public List<Ticket> list;
	
	/**
	 * Set while a fetch is in flight; getData ignores calls until it is false again.
	 */
	protected Boolean wait = false;
	
	Tickets(final MainActivity activity)
	{
		this.activity = activity;
		///ListView		
		this.view = activity.findViewById(R.id.ticketsView);
				
		///Header
		this.header = activity.getLayoutInflater().inflate(R.layout.header, this.view, false);
		
		///Progress
		this.progress = this.header.findViewById(R.id.ticketsProgress);
		
		///Tickets
		this.list = new ArrayList<Ticket>();

		// The header occupies adapter position 0, so ticket positions in click events are shifted
		// by one; it is not selectable, so a tap on it opens no ticket.
		this.view.addHeaderView(this.header, null, false);
		
		// Each time scrolling stops with items on screen, any running fetch is cancelled and a
		// fresh one started without the spinner.
		this.view.setOnScrollListener(new TicketScrollListener() {
			@Override
			protected void onScrollFinished(View view) 
			{
				// A guest has no task yet; a cancelled fetch never reaches onPostExecute, so
				// release the lock here.
				if (task != null)
				{
					task.cancel(true);
					wait = false;
				}
				getTickets(false); 					
			}
		});
		
		this.view.setOnItemClickListener(new TicketClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listView, View view, int position, long id) 
			{	
				Intent conversation = new Intent(activity.getApplicationContext(), TicketConversation.class);

				// Tapping the first ticket gives position 1, so the conversation receives "0", the
				// index getTicket expects; the value travels as a string.
				conversation.putExtra("position", String.valueOf(position - 1));

				conversation.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);

				activity.startActivity(conversation);
			}
		});
		
		// Registered with the activity, so the success callback is tied to its lifecycle; the
		// token is saved under the "firebase" preference key.
		FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this.activity, new OnSuccessListener<InstanceIdResult>() 
		{
			@Override
			public void onSuccess(InstanceIdResult instanceIdResult) 
			{
				String token = instanceIdResult.getToken();
				
				activity.getManager().setPreferences("firebase", token);
			}
		});
	}
	
	public Tickets getTickets(Boolean progress)
	{
		///Logged
		if (this.activity.getManager().logged())
		{
			///Progress 
			if (progress)
			{
				this.showProgress(true);
			}
			
			///Data
			this.getData(new Preloader() 
			{
				@Override
				public Preloader complete() 
				{
					return this;
				}
			});
		}
		///Auth
		else
		{
			this.getHeaderText().setVisibility(View.VISIBLE);
			this.getHeaderText().setText("You must be logged in to view tickets");
		}
		
		// Runs right after the fetch is started, so it shows the current, possibly old, list until
		// onPostExecute replaces the adapter.
		this.view.setAdapter(new TicketAdapter(activity, this.list));
		
		return this;
	}
	
	public Tickets clear()
	{
		///List, emptied so that a later getTickets shows no old tickets to a guest
		this.list.clear();

		// A new adapter over the now empty list makes the view drop the old rows at once.
		this.view.setAdapter(new TicketAdapter(activity, this.list));

		///Guest
		if(!this.activity.getManager().logged())
		{
			this.getHeaderText().setVisibility(View.VISIBLE);
			this.getHeaderText().setText("You must be logged in to view tickets");
		}
		
		return this;
	}
	
	public TextView getHeaderText()
	{
		// Looked up again on every call rather than cached.
		return this.header.findViewById(R.id.ticketsHeader);
	}
	
	public void showProgress(final boolean show)
	{
	    // Below this level the animate API is absent, so visibility is toggled directly.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) 
	    {
	        int shortAnimTime = this.activity.getResources().getInteger(android.R.integer.config_shortAnimTime);
	        
	        // Made visible before the fade so a fade-in can be seen; the end listener sets it
	        // again so a fade-out finishes as GONE.
	        this.progress.setVisibility(show ? View.VISIBLE : View.GONE);
	        
	        this.progress.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() 
	        {
	            @Override
	            public void onAnimationEnd(Animator animation) 
	            {
	            	progress.setVisibility(show ? View.VISIBLE : View.GONE);
	            }
	        });
	    } 
	    else 
	    {
	    	this.progress.setVisibility(show ? View.VISIBLE : View.GONE);
	    }
	}
	
	public void getData(final Preloader preloader) 
	{
		// A second call during a fetch returns doing nothing; the running task will still hide the
		// spinner when it finishes.
		if(!this.wait)
		{
			this.wait = true;
			
			this.getHeaderText().setVisibility(View.GONE);
			
			// Kept in the field so the scroll listener can cancel it; the request goes to the
			// manager's server base plus a fixed call path.
			this.task = (Task) new Task(this, this.activity.getApplicationContext()) 
			{
				@Override
				protected void onPostExecute(JSONObject result) 
				{
					try 
					{
						showProgress(false);
						
						// Emptied before parsing so the result replaces, rather than appends to,
						// the earlier tickets.
						list.clear();
						
						///Tickets
						JSONArray tickets = result.getJSONArray("tickets");
						
						///Ticket
						for (int i = 0; i < tickets.length(); i++) 
						{
						    JSONObject json = tickets.getJSONObject(i);
						    // Each entry must hold ticket_id, ticket_status_id, ticket_unique_id
						    // and ticket_subject as strings; the status is parsed to an int and
						    // the whole object is kept on the ticket too.
						    Ticket t = new Ticket(json.getString("ticket_id"), Integer.parseInt(json.getString("ticket_status_id")), json.getString("ticket_unique_id"), json.getString("ticket_subject"));
						    t.setData(json);
						    list.add(t);
						}
						
						view.setAdapter(new TicketAdapter(activity, list));
						
						// Called whether parsing succeeds or throws, so pull-to-refresh does not
						// stay spinning after a completed fetch.
						activity.swipeContainer.setRefreshing(false);
						
						///No tickets
						if (list.size() == 0) 
						{
							getHeaderText().setVisibility(View.VISIBLE);
							getHeaderText().setText("You don't have any tickets yet");
						}

						///Callback
						if(preloader != null)
						{
							// The Preloader passed by getTickets returns itself and does nothing
							// else.
							preloader.complete();
						}
					} 
					catch (final JSONException e)
					{
						Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();

						activity.swipeContainer.setRefreshing(false);
					}
					
					// Reached after either branch, so the next getData can start a fetch.
					wait = false;
				}
				
				@Override
				protected void onPreExecute() 
				{
	 	            super.onPreExecute();
	 	            
	 	            if (!isConnected())
	 	            {
	 	            	cancel(true);
	 	            	
	 	            	Toast.makeText(this.context, "No internet connectivity", Toast.LENGTH_LONG).show();
	 	            	
	 	            	///Activity show progress
	 	            	showProgress(false);
	 	            	
	 	            	///Cancelled tasks never reach onPostExecute, so release the lock here
	 	            	Tickets.this.wait = false;
	 	            }
				}
	 	    }.execute(this.activity.getManager().getServer() + "/call/androidGetTickets");
		}
	}
	
	public Boolean isLoaded()
	{
		// False before any fetch, after clear, and after a fetch that returned no tickets.
		return this.list.size() > 0;
	}
	
	public Ticket getTicket(Integer index)
	{
		// Index is zero-based into the list as last parsed; List.get throws for an index outside
		// it.
		return this.list.get(index);
	}
}
