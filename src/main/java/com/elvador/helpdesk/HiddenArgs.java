package com.elvador.helpdesk;

/**
 * Values a view carries in its tag, out of sight.
 */
public class HiddenArgs
{
    private String conversation_ticket_id;

    public HiddenArgs setConversationTicketId(String id)
    {
        this.conversation_ticket_id = id;

        return this;
    }

    public String getConversationTicketId()
    {
        return this.conversation_ticket_id;
    }
}
