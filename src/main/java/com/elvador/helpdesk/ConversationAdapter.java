/*
 * Turns a list of Conversation messages into list rows. Each getView call inflates a fresh row and
 * fills in the sender, text and time, and tints highlighted messages. It also fills an inner grid
 * with the message's attachment links; a tap on a link starts an ACTION_VIEW intent from the
 * activity. The adapter keeps the list it was given by reference, so it reads whatever that list
 * holds when it is asked.
 */
package com.elvador.helpdesk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per message: sender, text, time and the attachments, each a link that opens it.
 */
public class ConversationAdapter extends BaseAdapter
{
    protected List<Conversation> conversation;
    protected LayoutInflater inflater;
    /**
     * Used both to build the attachment grid's ArrayAdapter and to start the viewer for a tapped
     * link.
     */
    protected Activity context;

    public ConversationAdapter(Activity context, List<Conversation> conversation)
    {
        this.conversation = conversation;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return this.conversation.size();
    }

    @Override
    public Object getItem(int position)
    {
        return this.conversation.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row id is the position itself, so an id follows the slot and not the message.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Conversation item = this.conversation.get(position);
        // A new row is inflated on every call and convertView is never reused.
        View view = this.inflater.inflate(R.layout.conversation, null);

        ((TextView)view.findViewById(R.id.conversationSender)).setText(Conversation.SENDER_CUSTOMER.equals(item.getSender()) ? "You" : "Helpdesk");
        ((TextView)view.findViewById(R.id.conversationContent)).setText(item.getContent());
        ((TextView)view.findViewById(R.id.conversationCreatedAt)).setText(item.getCreatedAt());

        ///Highlight
        if (item.isHighlight())
        {
            // A pale yellow background marks a highlighted message, such as the reply the
            // conversation test expects to be highlighted after sending.
            view.setBackgroundColor(Color.rgb(0xFF, 0xF9, 0xC4));
        }

        ///Attachments
        final List<String> links = new ArrayList<>();

        // Copies the JSON array into a list of strings; optString gives the text form of a
        // non-string entry.
        for (int i = 0; i < item.getImages().length(); i++)
        {
            links.add(item.getImages().optString(i));
        }

        StaticGridView images = (StaticGridView)view.findViewById(R.id.conversationImages);
        images.setExpanded(true);
        images.setAdapter(new ArrayAdapter<>(this.context, android.R.layout.simple_list_item_1, links));
        // links is final so the anonymous listener can read it; the grid's ArrayAdapter shows the
        // same list, so tapping grid item i opens links.get(i).
        images.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // For example, a link ending in "/files/printer-guide.txt" starts a VIEW intent
                // with that URI as its data; the system picks the app that opens it.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links.get(position))));
            }
        });

        return view;
    }
}
