/*
 * Drives MainActivity against HelpdeskServer and checks what the ticket list and its header show.
 * It covers a guest, a customer's three tickets, an empty account, no network, a stopped server,
 * sign-out, the guide menu item and scroll-triggered reloads. The results of server calls appear
 * only once idle() runs the main looper.
 */
package com.elvador.helpdesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.AbsListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.HelpdeskServer;

public class MainActivityTest extends AppTest
{
    /**
     * The header text view carries notices such as the guest and empty-account messages.
     */
    static String header()
    {
        return MainActivity.tickets.getHeaderText().getText().toString();
    }

    ///A scroll that comes to rest with three rows in sight
    static void scroll()
    {
        AbsListView view = MainActivity.tickets.view;
        // The listener is read from the list view's private field by reflection, because
        // AbsListView offers no getter for it.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(view, "mOnScrollListener");

        listener.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // First visible item 0, with 3 visible and 4 in total; the idle state change that follows
        // ends the scroll.
        listener.onScroll(view, 0, 3, 4);
        listener.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void guestIsAskedToSignIn()
    {
        start();

        assertEquals("You must be logged in to view tickets", header());
        assertTrue(rows().isEmpty());
    }

    @Test
    public void listsTheCustomersTicketsAndSendsTheToken()
    {
        signIn(HelpdeskServer.CUSTOMER);
        ActivityController<MainActivity> controller = start();

        assertEquals(List.of("HD-1001 Printer does not print (Pending customer reply)",
                "HD-1002 Cannot open the invoice (Open)",
                "HD-1003 Change of address (Closed)"), rows());

        ///Back from another screen, the fetch sends the stored token
        controller.pause().resume();
        idle();

        // The token must be stored locally and must be the one the server recorded for this
        // customer.
        assertNotNull(session().getFirebaseToken());
        assertEquals(session().getFirebaseToken(), this.server.tokens.get(HelpdeskServer.CUSTOMER));
    }

    @Test
    public void customerWithoutTicketsIsTold()
    {
        signIn(HelpdeskServer.NEWCOMER);
        start();

        assertEquals("You don't have any tickets yet", header());
    }

    @Test
    public void withoutNetworkTheFetchIsCancelledAndTheLockReleased()
    {
        signIn(HelpdeskServer.CUSTOMER);
        ConnectivityManager connectivity = (ConnectivityManager)RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, isConnected() is false, so the fetch is cancelled before any
        // call.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        start();

        assertEquals("No internet connectivity", ShadowToast.getTextOfLatestToast());
        // The busy flag wait must be false again after the cancelled fetch.
        assertFalse(MainActivity.tickets.wait);
        assertTrue(rows().isEmpty());
    }

    @Test
    public void unreachableServerIsReportedWithoutACrash()
    {
        signIn(HelpdeskServer.CUSTOMER);
        this.server.stop();

        start();

        // With the server stopped, the toast carries the JSON error text for the missing tickets
        // key, and the flag is still cleared.
        assertEquals("No value for tickets", ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.tickets.wait);
    }

    @Test
    public void signOutEmptiesTheListAndShowsTheGuestMessage()
    {
        signIn(HelpdeskServer.CUSTOMER);
        ActivityController<MainActivity> controller = start();

        shadowOf(controller.get()).clickMenuItem(R.id.logout);

        assertFalse(session().logged());
        assertEquals("You must be logged in to view tickets", header());
        assertTrue(rows().isEmpty());

        ///Still empty back from another screen
        controller.pause().resume();
        idle();

        assertTrue(rows().isEmpty());
    }

    @Test
    public void menuOpensTheUserGuide()
    {
        MainActivity activity = start().get();

        shadowOf(activity).clickMenuItem(R.id.guide);
        UserGuide guide = opened(activity, UserGuide.class);

        assertTrue(texts(guide.findViewById(android.R.id.content)).contains("New ticket"));
    }

    @Test
    public void scrollComingToRestReloadsEvenWhileAFetchRuns()
    {
        signIn(HelpdeskServer.CUSTOMER);
        // Built without start(), so the first fetch's answer is still queued on the looper and not
        // yet shown.
        Robolectric.buildActivity(MainActivity.class).setup();

        ///The first fetch has its answer but has not shown it yet
        this.server.addTicket(HelpdeskServer.CUSTOMER, "Scrolled in", "Made while the list was loading.");
        scroll();
        idle();

        // Four rows means the scroll's reload fetched the ticket added after the first fetch.
        assertEquals(4, rows().size());
    }

    @Test
    public void guestScrollDoesNotFail()
    {
        start();

        scroll();
        idle();

        // A guest's scroll only has to leave the guest message in place.
        assertEquals("You must be logged in to view tickets", header());
    }
}
