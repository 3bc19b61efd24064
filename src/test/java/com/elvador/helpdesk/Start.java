package com.elvador.helpdesk;

import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.HelpdeskServer;

/**
 * The start, not run by mvn test: opens MainActivity through its lifecycle in Robolectric, the way
 * Android does, against the stand-in server (or -Dserver=<address>), and prints what its window
 * shows. -Demail and -Dpassword store an account in the session first.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
    @Test
    public void start() throws Exception
    {
        String server = System.getProperty("server");
        AppTest.session().setPreferences("server", server != null ? server : new HelpdeskServer(0).address())
                .setPreferences("email", System.getProperty("email"))
                .setPreferences("password", System.getProperty("password"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ///The fetch runs on its own thread; its answer comes back to the main looper
        if (MainActivity.tickets.task != null)
        {
            MainActivity.tickets.task.get(10, TimeUnit.SECONDS);
        }
        AppTest.idle();

        System.out.println("== " + activity.getTitle());
        if (MainActivity.tickets.getHeaderText().getVisibility() == View.VISIBLE)
        {
            System.out.println(MainActivity.tickets.getHeaderText().getText());
        }
        for (String row : AppTest.rows())
        {
            System.out.println(row);
        }
    }
}
