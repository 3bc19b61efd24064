/*
 * Shows one ticket's conversation and lets the customer post replies. onCreate finds the ticket by
 * the "position" extra in MainActivity.tickets and starts TaskConversation with its id; when the
 * result arrives, it fills list and sets a ConversationAdapter on the ListView. A footer row holds
 * the reply box, and its button sends the text through TaskReply, appends the returned message to
 * the same list, rebuilds the adapter and scrolls to the new entry. Both callbacks share list and
 * view, so every refresh shows fetched and sent entries together.
 */
package com.elvador.helpdesk;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketConversation extends AppCompatActivity
{
    /**
     * Entries in display order; a new ConversationAdapter is built over this list after each fetch
     * or reply.
     */
    public List<Conversation> list;

    public Session manager;

    public ListView view = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_conversation);

        TicketConversation activity = this;

        this.view = findViewById(R.id.ticketConversationView);

        this.list = new ArrayList<>();

        this.manager   = new Session(this);

        // The extra is a string index into MainActivity.tickets; a missing or non-numeric value
        // makes Integer.parseInt throw.
        String position = this.getIntent().getStringExtra("position");

        final Ticket ticket     = MainActivity.tickets.getTicket(Integer.parseInt(position));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        getSupportActionBar().setTitle(ticket.getUniqueTicketId());

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View actionView   = inflater.inflate(R.layout.progress, null);

        // The custom action bar view carries the spinner that is shown while the conversation
        // loads.
        getSupportActionBar().setCustomView(actionView);
        actionView.findViewById(R.id.conversationProgress).setVisibility(View.VISIBLE);

        new TaskConversation(MainActivity.tickets, getApplicationContext())
        {
            @Override
            protected void onPostExecute(JSONObject result)
            {
                // Hidden before parsing, so the spinner stops even if the result is unusable.
                actionView.findViewById(R.id.conversationProgress).setVisibility(View.INVISIBLE);

                try
                {
                    // A failed fetch returns an empty object, so this throws JSONException and its
                    // message is shown as a toast.
                    JSONArray conversation = result.getJSONArray("conversation");

                    for (int i=0;i<conversation.length();i++)
                    {
                        Conversation item = new Conversation();
                        JSONObject payload = conversation.getJSONObject(i);

                        item.setSender(payload.getString("conversation_sender"));
                        item.setContent(payload.getString("conversation_content"));
                        item.setCreatedAt(payload.getString("created_at"));
                        // Every entry needs all four keys. A missing key stops the loop before
                        // setAdapter, which keeps earlier entries in list but shows none of them.
                        item.setImages(payload.getJSONArray("attachments"));

                        TicketConversation.this.list.add(item);
                    }

                    TicketConversation.this.view.setAdapter(new ConversationAdapter(activity, TicketConversation.this.list));
                }

                catch (JSONException e)
                {
                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute(ticket.getId());

        /**
         * Footer
         */
        final View footer = getLayoutInflater().inflate(R.layout.conversation_footer, view, false);
                   // Added before any adapter is set; it becomes the last row, after every
                   // conversation entry.
                   view.addFooterView(footer);

        // The ticket id rides on the button's tag, and the click handler reads it back from the
        // clicked view.
        HiddenArgs args = new HiddenArgs();
                   args.setConversationTicketId(ticket.getId());

        footer.findViewById(R.id.replyButton).setTag(args);
        footer.findViewById(R.id.replyButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final HiddenArgs args = (HiddenArgs)v.getTag();
                final EditText reply  = footer.findViewById(R.id.replyText);

                // matches("") is true only for empty text, so a reply made only of spaces is still
                // sent.
                if (!reply.getText().toString().matches(""))
                {
                    footer.findViewById(R.id.replyProgress).setVisibility(View.VISIBLE);

                    new TaskReply(TicketConversation.this.getApplicationContext())
                    {
                        @Override
                        protected void onPostExecute(JSONObject result)
                        {
                            Conversation item = new Conversation();

                            try
                            {
                                item.setSender(Conversation.SENDER_CUSTOMER);
                                // The new entry shows the server's message field, not the typed
                                // text; if that field is missing, the catch hides the spinner and
                                // shows the error as a toast.
                                item.setContent(result.get("message").toString());

                                Toast.makeText(TicketConversation.this.getApplicationContext(),"Reply sent successfully", Toast.LENGTH_SHORT).show();

                                item.setCreatedAt("Just now");
                                item.setHighlight();

                                TicketConversation.this.list.add(item);
                                TicketConversation.this.view.setAdapter(new ConversationAdapter(activity, TicketConversation.this.list));
                                TicketConversation.this.view.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // getCount includes the footer, so getCount() - 2 is the
                                        // newest entry: 3 entries plus the footer give 4, which
                                        // selects index 2. Posting the selection waits until the
                                        // list has taken the new adapter.
                                        TicketConversation.this.view.setSelection(TicketConversation.this.view.getCount() - 2);
                                    }
                                });

                                ((EditText)footer.findViewById(R.id.replyText)).setText("");
                                footer.findViewById(R.id.replyProgress).setVisibility(View.GONE);

                                // Runs only after the reply has been shown, so a failed parse
                                // never reaches this call on the shared Tickets.
                                MainActivity.tickets.getTickets(true);
                            }

                            catch (JSONException e)
                            {
                                Toast.makeText(TicketConversation.this.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                footer.findViewById(R.id.replyProgress).setVisibility(View.GONE);
                            }

                        }
                    }.execute(TicketConversation.this.manager.getEmail(),
                            TicketConversation.this.manager.getPassword(),
                            args.getConversationTicketId(),
                            reply.getText().toString());
                }

                else
                {
                    Snackbar snack = Snackbar.make(TicketConversation.this.findViewById(R.id.conversationWrapperView), "Reply cannot be empty.", Snackbar.LENGTH_LONG);
                    TextView text  = snack.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    // Lets the message wrap over up to five lines in the snackbar.
                    text.setMaxLines(5);

                    snack.show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:

                // The up arrow enabled in onCreate behaves as the back key.
                super.onBackPressed();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
