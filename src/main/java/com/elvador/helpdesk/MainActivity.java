/*
 * Shows the ticket list held in the static tickets field, which the tests read directly. onCreate
 * builds the Session and the Tickets list once, and every onResume fetches again, so returning
 * from sign-in, a new ticket or a conversation shows fresh data. The menu is rebuilt at the same
 * time, so its items match whether an e-mail is stored. Sign-out clears the stored credentials and
 * the list at once.
 */
package com.elvador.helpdesk;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The launcher: the signed-in customer's tickets, with pull-to-refresh and the menu.
 */
public class MainActivity extends AppCompatActivity
{
    /**
     * Static, so the list is reachable without a reference to the activity; each onCreate replaces
     * it with a new one.
     */
    public static Tickets tickets;

    public SwipeRefreshLayout swipeContainer;

    protected Session manager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        this.manager = new Session(this);

        this.swipeContainer = (SwipeRefreshLayout)findViewById(R.id.swipeContainer);

        tickets = new Tickets(this);

        ///Pull to refresh
        this.swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                tickets.getTickets(false);

                ///A guest's refresh fetches nothing that would stop the spinner
                swipeContainer.setRefreshing(manager.logged());
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        ///Back from sign-in, a new ticket or a conversation
        invalidateOptionsMenu();
        tickets.getTickets(true);
    }

    public Session getManager()
    {
        return this.manager;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        boolean logged = this.manager.logged();

        // Exactly one of login and logout is visible, and create shows only while signed in.
        menu.findItem(R.id.login).setVisible(!logged);
        menu.findItem(R.id.logout).setVisible(logged);
        menu.findItem(R.id.create).setVisible(logged);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.login:

                startActivity(new Intent(this, Login.class));

                return true;

            case R.id.logout:

                // A null value removes both keys, so logged() is false at once; the list and the
                // menu are then reset without any fetch.
                this.manager.setPreferences("email", null).setPreferences("password", null);
                tickets.clear();
                invalidateOptionsMenu();

                return true;

            case R.id.create:

                startActivity(new Intent(this, CreateTicket.class));

                return true;

            case R.id.guide:

                startActivity(new Intent(this, UserGuide.class));

                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
