/*
 * Refreshes all placed widgets with a single server call. TaskWidget runs with the stored e-mail
 * and password, and when it answers, every widget id gets the same layout with the answer's count.
 */
package com.elvador.helpdesk;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import org.json.JSONObject;

/**
 * Home-screen widget: the number of tickets pending the customer's reply.
 */
public class TicketsWidget extends AppWidgetProvider
{
    @Override
    public void onUpdate(final Context context, final AppWidgetManager manager, final int[] ids)
    {
        Session session = new Session(context);

        new TaskWidget(context)
        {
            @Override
            protected void onPostExecute(JSONObject result)
            {
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
                // optString gives an empty string when the answer has no count, so the widget then
                // shows a blank count.
                views.setTextViewText(R.id.widgetCount, result.optString("count"));

                manager.updateAppWidget(ids, views);
            }
        }.execute(session.getEmail(), session.getPassword());
    }
}
