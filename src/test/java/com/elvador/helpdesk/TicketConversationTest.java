/*
 * Opens a ticket's conversation from the main list and checks that screen: its title, its messages
 * and the attachment link. It also checks that the header row opens nothing, and that a reply is
 * appended, highlighted and saved. A reply is not shown when the answer lacks its message and is
 * refused when empty. The screen is reached by tapping the first ticket row and building the
 * activity that the tap started.
 */
package com.elvador.helpdesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.HelpdeskServer;

public class TicketConversationTest extends AppTest
{
    ///Taps the first ticket's row and opens the screen it starts
    static TicketConversation open()
    {
        signIn(HelpdeskServer.CUSTOMER);
        MainActivity activity = start().get();

        // Position 1 is the first ticket, because position 0 is the list's header row.
        MainActivity.tickets.view.performItemClick(null, 1, 1);
        TicketConversation conversation = opened(activity, TicketConversation.class);
        idle();

        return conversation;
    }

    ///A finger's tap at height y of a view
    static void tap(View view, int y)
    {
        // A down and an up ten milliseconds apart at x 10 and the same height make a tap; idling
        // one second then lets the list's posted click run.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void reply(TicketConversation conversation, String text)
    {
        ((EditText)conversation.findViewById(R.id.replyText)).setText(text);
        conversation.findViewById(R.id.replyButton).performClick();
        idle();
    }

    @Test
    public void opensTheTappedTicketWithItsMessagesAndAttachment()
    {
        TicketConversation conversation = open();

        assertEquals("HD-1001", conversation.getSupportActionBar().getTitle().toString());

        ListAdapter adapter = conversation.view.getAdapter();
        assertTrue(texts(adapter.getView(0, null, conversation.view)).startsWith("You The office printer stopped printing this morning."));
        assertTrue(texts(adapter.getView(1, null, conversation.view)).startsWith("Helpdesk Please install the driver"));

        ///The attachment is a link that opens it
        StaticGridView images = adapter.getView(1, null, conversation.view).findViewById(R.id.conversationImages);
        assertTrue(images.isExpanded());
        // Grid item 0 is the message's first attachment link, which is opened as a VIEW intent.
        images.performItemClick(null, 0, 0);
        assertEquals(this.server.address() + "/files/printer-guide.txt", shadowOf(conversation).getNextStartedActivity().getDataString());

        shadowOf(conversation).clickMenuItem(android.R.id.home);
        assertTrue(conversation.isFinishing());
    }

    @Test
    public void tappingTheHeaderOpensNoTicket()
    {
        signIn(HelpdeskServer.CUSTOMER);
        MainActivity activity = start().get();
        View header = MainActivity.tickets.header;

        // One pixel above the header's bottom edge still hits the header, so no activity starts;
        // one pixel below hits the first ticket, which is sent as position "0".
        tap(MainActivity.tickets.view, header.getBottom() - 1);
        assertNull(shadowOf(activity).getNextStartedActivity());

        tap(MainActivity.tickets.view, header.getBottom() + 1);
        assertEquals("0", shadowOf(activity).getNextStartedActivity().getStringExtra("position"));
    }

    @Test
    public void replyIsAppendedHighlightedAndSaved()
    {
        TicketConversation conversation = open();

        reply(conversation, "It prints again, thank you.");

        assertEquals("Reply sent successfully", ShadowToast.getTextOfLatestToast());
        // The reply is added as the last message and marked highlighted, and the input field is
        // emptied.
        Conversation last = conversation.list.get(conversation.list.size() - 1);
        assertEquals("It prints again, thank you.", last.getContent());
        assertTrue(last.isHighlight());
        assertEquals("", ((EditText)conversation.findViewById(R.id.replyText)).getText().toString());

        // "1" is the ticket's id on the server, and its saved messages end with the reply.
        List<Map<String, Object>> saved = this.server.conversations.get("1");
        assertEquals("It prints again, thank you.", saved.get(saved.size() - 1).get("conversation_content"));

        ///The list is refreshed with the ticket's new status
        assertEquals("HD-1001 Printer does not print (Pending helpdesk reply)", rows().get(0));
    }

    @Test
    public void answerWithoutTheReplyIsNotShownAsSent() throws IOException
    {
        this.server.stop();
        // This server answers as usual but drops the message key, so reading it fails in the app.
        this.server = new HelpdeskServer(0)
        {
            @Override
            protected Object answer(String call, Map<String, String> form)
            {
                Object answer = super.answer(call, form);
                ((Map<?, ?>)answer).remove("message");

                return answer;
            }
        };
        session().setPreferences("server", this.server.address());
        TicketConversation conversation = open();

        reply(conversation, "It prints again, thank you.");

        // The JSON error text is toasted, the progress view is hidden again and the conversation
        // keeps its two messages.
        assertEquals("No value for message", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, conversation.findViewById(R.id.replyProgress).getVisibility());
        assertEquals(2, conversation.list.size());
    }

    @Test
    public void emptyReplyIsRefusedAndNothingSent()
    {
        TicketConversation conversation = open();

        reply(conversation, "");

        // The refusal text shows on screen, and the server still holds only the two original
        // messages.
        assertTrue(texts(conversation.findViewById(android.R.id.content)).contains("Reply cannot be empty."));
        assertEquals(2, this.server.conversations.get("1").size());
    }
}
