/*
 * Holds one message's sender code, text, creation time, attachment links and a highlight flag.
 * Each setter returns the same object, so a message can be built in one chained expression, and
 * ConversationAdapter reads it back through the getters to fill a row.
 */
package com.elvador.helpdesk;

import org.json.JSONArray;

/**
 * One message of a ticket's conversation.
 */
public class Conversation
{
    /**
     * ConversationAdapter shows this sender code as "You"; any other value, null included, is
     * shown as "Helpdesk".
     */
    final static String SENDER_CUSTOMER = "0";

    private String sender;
    private String content;
    private String created_at;

    /**
     * Starts as an empty array, so a message built without setImages yields no attachment links.
     */
    private JSONArray images = new JSONArray();

    private boolean highlight = false;

    public Conversation setSender(String sender)
    {
        this.sender = sender;

        return this;
    }

    public String getSender()
    {
        return this.sender;
    }

    public Conversation setContent(String content)
    {
        this.content = content;

        return this;
    }

    public String getContent()
    {
        return this.content;
    }

    public Conversation setCreatedAt(String created_at)
    {
        this.created_at = created_at;

        return this;
    }

    public String getCreatedAt()
    {
        return this.created_at;
    }

    public Conversation setImages(JSONArray images)
    {
        this.images = images;

        return this;
    }

    public JSONArray getImages()
    {
        return this.images;
    }

    public Conversation setHighlight()
    {
        this.highlight = true;

        return this;
    }

    public boolean isHighlight()
    {
        return this.highlight;
    }
}
