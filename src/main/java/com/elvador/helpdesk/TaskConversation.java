/*
 * Fetches one ticket's conversation. The manager's email and password and the ticket id in
 * params[0] are posted as a form to the androidGetTicketConversation endpoint under the server
 * base that Session reports. The reply body is parsed as one JSON object, and any network or parse
 * failure gives an empty JSONObject instead. TicketConversation overrides the empty onPostExecute
 * to read the result.
 */
package com.elvador.helpdesk;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskConversation extends AbstractTask<String, Void, JSONObject>
{
    /**
     * Used only to reach activity.getManager() for credentials, so it must have a non-null
     * activity before execute.
     */
    public Tickets tickets;

    TaskConversation(Tickets tickets, Context context)
    {
        this.tickets = tickets;
        this.context = context;
    }

    @Override
    protected JSONObject doInBackground(String... params)
    {
        try
        {
            HttpURLConnection c = (HttpURLConnection)new URL(new Session(this.context).getServer() + "/call/androidGetTicketConversation").openConnection();
            c.setReadTimeout(20000);
            c.setConnectTimeout(20000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);

            Map<String, String> arguments = new LinkedHashMap<>();

            arguments.put("email", tickets.activity.getManager().getEmail());
            arguments.put("password", tickets.activity.getManager().getPassword());
            // LinkedHashMap keeps insertion order, so the body always reads email, then password,
            // then ticket_id; for example, ticket 42 ends with &ticket_id=42.
            arguments.put("ticket_id", params[0]);

            StringBuilder postBody = new StringBuilder();
            for (Map.Entry<String, String> entry : arguments.entrySet())
            {
                if (postBody.length() != 0)
                {
                    postBody.append('&');
                }

                postBody.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                postBody.append('=');
                postBody.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }

            byte[] body = postBody.toString().getBytes("UTF-8");

            c.getOutputStream().write(body);

            // Opening the input stream sends the request. An HTTP error status makes it throw,
            // which ends in the empty object.
            BufferedInputStream json = new BufferedInputStream(c.getInputStream());

            BufferedReader reader = new BufferedReader(new InputStreamReader(json));
            StringBuilder result = new StringBuilder();

            String line;

            while ((line = reader.readLine()) != null)
            {
                result.append(line);
            }

            JSONObject feed = new JSONObject(result.toString());

            c.disconnect();

            return feed;
        }

        catch (IOException|JSONException e)
        {
            e.printStackTrace();
        }

        return new JSONObject();
    }

    @Override
    protected void onPostExecute(JSONObject result)
    {
    }
}
