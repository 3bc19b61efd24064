/*
 * Follows the menu's jobs end to end against HelpdeskServer: signing in through the Login screen,
 * a wrong password, creating a ticket and the home-screen widget's count. Each screen is reached
 * by clicking the menu item on MainActivity and then building the activity it started, as opened()
 * does.
 */
package com.elvador.helpdesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import stubs.HelpdeskServer;

public class MenuJobsTest extends AppTest
{
    /**
     * Opens the sign-in screen from the menu and types the customer's e-mail with the given
     * password. It then presses the button and runs the looper, so the task's answer is handled
     * before returning.
     */
    static Login signInScreen(ActivityController<MainActivity> main, String password)
    {
        shadowOf(main.get()).clickMenuItem(R.id.login);
        Login login = opened(main.get(), Login.class);

        ((EditText)login.findViewById(R.id.loginEmail)).setText(HelpdeskServer.CUSTOMER);
        ((EditText)login.findViewById(R.id.loginPassword)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        idle();

        return login;
    }

    @Test
    public void signInListsTheTickets()
    {
        ActivityController<MainActivity> main = start();

        // A finishing Login shows that the server accepted the credentials.
        assertTrue(signInScreen(main, HelpdeskServer.PASSWORD).isFinishing());

        // The list fetches only on resume, so pausing and resuming plays the return from the
        // sign-in screen.
        main.pause().resume();
        idle();

        assertEquals(3, rows().size());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage()
    {
        Login login = signInScreen(start(), "wrong");

        assertEquals("Wrong e-mail or password.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(session().logged());
    }

    @Test
    public void newTicketIsListedAndOnTheServer()
    {
        signIn(HelpdeskServer.CUSTOMER);
        ActivityController<MainActivity> main = start();

        shadowOf(main.get()).clickMenuItem(R.id.create);
        CreateTicket create = opened(main.get(), CreateTicket.class);

        ///Empty fields are refused
        create.findViewById(R.id.createButton).performClick();
        idle();
        // The server still holds three tickets, so the empty fields never reached it.
        assertEquals(3, this.server.ticketsOf(HelpdeskServer.CUSTOMER).size());

        ((EditText)create.findViewById(R.id.createSubject)).setText("Screen flickers");
        ((EditText)create.findViewById(R.id.createContent)).setText("The screen flickers after the update.");
        create.findViewById(R.id.createButton).performClick();
        idle();

        assertTrue(create.isFinishing());
        // Index 3 is the fourth ticket, the one just created after the three the customer starts
        // with.
        assertEquals("Screen flickers", this.server.ticketsOf(HelpdeskServer.CUSTOMER).get(3).get("ticket_subject"));

        main.pause().resume();
        idle();

        assertEquals("HD-1004 Screen flickers (Open)", rows().get(3));
    }

    @Test
    public void widgetShowsTheTicketsPendingTheCustomersReply()
    {
        signIn(HelpdeskServer.CUSTOMER);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));

        // Creating the widget triggers onUpdate, and idle() then delivers the task's answer to the
        // widget.
        int id = widgets.createWidget(TicketsWidget.class, R.layout.widget);
        idle();

        // Of the customer's three tickets only HD-1001 is pending the customer's reply, hence a
        // count of 1.
        assertEquals("1", ((TextView)widgets.getViewFor(id).findViewById(R.id.widgetCount)).getText().toString());
    }
}
