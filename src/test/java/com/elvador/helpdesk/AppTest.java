package com.elvador.helpdesk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.HelpdeskServer;

/**
 * What the tests share: the stand-in server on a free port, the session pointed at it, and tasks
 * that run their call at once and post their result to the main looper, which idle() runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
    protected HelpdeskServer server;

    @Before
    public void startServer() throws IOException
    {
        this.server = new HelpdeskServer(0);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        session().setPreferences("server", this.server.address());
    }

    @After
    public void stopServer()
    {
        this.server.stop();
    }

    static Session session()
    {
        return new Session(RuntimeEnvironment.getApplication());
    }

    static void signIn(String email)
    {
        session().setPreferences("email", email).setPreferences("password", HelpdeskServer.PASSWORD);
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivityController<MainActivity> start()
    {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();

        return controller;
    }

    ///Builds the screen that an activity has just started
    static <T extends Activity> T opened(Activity from, Class<T> screen)
    {
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    ///The texts a view shows, joined with spaces
    static String texts(View view)
    {
        if (view instanceof TextView)
        {
            return ((TextView)view).getText().toString();
        }

        List<String> texts = new ArrayList<>();

        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++)
        {
            String text = texts(((ViewGroup)view).getChildAt(i));

            if (!text.isEmpty())
            {
                texts.add(text);
            }
        }

        return String.join(" ", texts);
    }

    ///The ticket rows below the header
    static List<String> rows()
    {
        ListView view = MainActivity.tickets.view;
        List<String> rows = new ArrayList<>();

        for (int i = view.getHeaderViewsCount(); i < view.getAdapter().getCount(); i++)
        {
            rows.add(texts(view.getAdapter().getView(i, null, view)));
        }

        return rows;
    }
}
