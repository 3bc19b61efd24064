/*
 * Builds one row per ticket with its unique id, its subject and its status in parentheses, on a
 * background that depends on the ticket's status. The tests read such a row as "HD-1001 Printer
 * does not print (Pending customer reply)". A fresh row is inflated on every call.
 */
package com.elvador.helpdesk;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import org.json.JSONException;

public class TicketAdapter extends BaseAdapter {
    protected List<Ticket> tickets;
    protected LayoutInflater inflater;
    protected Context context;

    /**
     * One holder serves getView for each of the three text views in turn and is not stored on the
     * row.
     */
    public class Holder
    {
        TextView view;
    }

    public TicketAdapter(Activity context, List<Ticket> tickets)
    {
        this.tickets = tickets;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return tickets.size();
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Holder holder = new Holder();
        View   view;

        view  = inflater.inflate(R.layout.ticket, null);

        holder.view = view.findViewById(R.id.ticketViewTitle);
        holder.view.setText(tickets.get(position).getUniqueTicketId());

        holder.view = view.findViewById(R.id.ticketViewSubject);
        holder.view.setText(tickets.get(position).getSubject());

        // A ticket whose data has no ticket_status key leaves the status text as the layout set
        // it, and the row is still built.
        try
        {
            holder.view = view.findViewById(R.id.ticketViewStatus);
            holder.view.setText("("+tickets.get(position).getData().getString("ticket_status")+")");
        }

        catch (JSONException ignored)
        {

        }

        // The drawable id comes from the ticket and is resolved with this adapter's context.
        view.setBackground(context.getResources().getDrawable(tickets.get(position).getTicketStatusDrawable(context)));

        return view;
    }
}
