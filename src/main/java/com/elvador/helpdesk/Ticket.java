/*
 * Holds one ticket's id, display id, subject, numeric status, status text and optional raw JSON,
 * and maps the numeric status to a border drawable. setTicketStatus and setData return this, so
 * they can be chained after the constructor.
 */
package com.elvador.helpdesk;

import android.content.Context;

import org.json.JSONObject;

public class Ticket
{
    /**
     * Raw object for the ticket; getDataAsString needs setData to have been given a non-null
     * object first.
     */
    protected JSONObject data;

    private String ticket_id;
    private String ticket_unique_id;
    private String ticket_subject;
    private String ticket_status;

    /**
     * Boxed, but getTicketStatusId and the drawable switch unbox it, so it must be non-null when
     * they run.
     */
    private Integer ticket_status_id;

    final static int TICKET_STATUS_OPEN                     = 1;
    final static int TICKET_STATUS_CLOSED                   = 2;
    final static int TICKET_STATUS_PENDING_CUSTOMER_REPLY   = 3;
    final static int TICKET_STATUS_PENDING_HELPDESK_REPLY   = 4;
    final static int TICKET_STATUS_PENDING_HELPDESK_ACTION  = 5;

    public Ticket(String id, Integer ticket_status_id, String unique_id, String subject)
    {
        this.ticket_id          = id;
        this.ticket_unique_id   = unique_id;
        this.ticket_subject     = subject;
        this.ticket_status_id   = ticket_status_id;
    }

    public String getId()
    {
        return this.ticket_id;
    }

    public String getUniqueTicketId()
    {
        return this.ticket_unique_id;
    }

    public String getSubject()
    {
        return this.ticket_subject;
    }

    public int getTicketStatusId()
    {
        return this.ticket_status_id;
    }

    public int getTicketStatusDrawable(Context context)
    {
        // Statuses 4 and 5 share one drawable. An id outside 1 to 5, such as 6, falls through to
        // 0, which is no resource.
        switch (this.ticket_status_id)
        {
            case TICKET_STATUS_OPEN:

                return R.drawable.ic_border_open;

            case TICKET_STATUS_PENDING_CUSTOMER_REPLY:

                return R.drawable.ic_border_pending_customer_reply;

            case TICKET_STATUS_PENDING_HELPDESK_REPLY:

                return R.drawable.ic_border_pending_helpdesk_reply;

            case TICKET_STATUS_PENDING_HELPDESK_ACTION:

                return R.drawable.ic_border_pending_helpdesk_reply;

            case TICKET_STATUS_CLOSED:

                return R.drawable.ic_border_closed;
        }

        return 0;
    }

    /**
     * The status text is independent of ticket_status_id; setting one leaves the other unchanged.
     */
    public Ticket setTicketStatus(String status)
    {
        this.ticket_status = status;

        return this;
    }

    public String getTicketStatus()
    {
        return this.ticket_status;
    }

    public Ticket setData(JSONObject data)
    {
        this.data = data;

        return this;
    }

    public JSONObject getData()
    {
        return this.data;
    }

    public String getDataAsString()
    {
        return this.data.toString();
    }
}
