/*
 * Stand-in for the helpdesk server, which cannot be had here. Plain JDK: it answers the app's six
 * calls (POST <address>/call/<name>, form fields in, JSON out) from a store in memory that the calls
 * change, and checks the e-mail and password on every call.
 *
 * Start it alone with:  java stubs/server/HelpdeskServer.java 8080
 * Tests start it in-process on a free port with new HelpdeskServer(0).
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HelpdeskServer
{
    public static final String CUSTOMER = "customer@example.com";
    public static final String NEWCOMER = "newcomer@example.com";
    public static final String PASSWORD = "secret";

    static final String[] STATUS = {"", "Open", "Closed", "Pending customer reply", "Pending helpdesk reply", "Pending helpdesk action"};

    public final Map<String, String> passwords = new HashMap<>();
    public final Map<String, String> tokens = new HashMap<>();
    public final List<Map<String, Object>> tickets = new ArrayList<>();
    public final Map<String, List<Map<String, Object>>> conversations = new HashMap<>();

    private final Map<String, String> files = new HashMap<>();

    private final Map<String, String> owners = new HashMap<>();
    private final HttpServer server;

    public HelpdeskServer(int port) throws IOException
    {
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/call/", exchange ->
        {
            Map<String, String> form = new HashMap<>();

            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
            {
                String[] field = pair.split("=", 2);

                if (field.length == 2)
                {
                    form.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8), URLDecoder.decode(field[1], StandardCharsets.UTF_8));
                }
            }

            String answer;

            synchronized (this)
            {
                answer = json(this.answer(exchange.getRequestURI().getPath().substring("/call/".length()), form));
            }

            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        ///Attachments, each at <address>/files/<name>
        this.server.createContext("/files/", exchange ->
        {
            String file = this.files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
            byte[] body = file == null ? new byte[0] : file.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        this.server.start();

        ///Seed
        this.passwords.put(CUSTOMER, PASSWORD);
        this.passwords.put(NEWCOMER, PASSWORD);

        this.files.put("printer-guide.txt", "Printer guide: install the driver, then restart the printer.");

        String printer = this.addTicket(CUSTOMER, "Printer does not print", "The office printer stopped printing this morning.");
        this.addMessage(printer, "1", "Please install the driver from the attached guide.", List.of(this.address() + "/files/printer-guide.txt"));
        this.setStatus(printer, 3);

        this.addTicket(CUSTOMER, "Cannot open the invoice", "The invoice of March does not open.");

        String address = this.addTicket(CUSTOMER, "Change of address", "We moved to a new office.");
        this.addMessage(address, "1", "Your address is changed.", List.of());
        this.setStatus(address, 2);
    }

    public String address()
    {
        return "http://127.0.0.1:" + this.server.getAddress().getPort();
    }

    public void stop()
    {
        this.server.stop(0);
    }

    protected Object answer(String call, Map<String, String> form)
    {
        String email = form.get("email");

        if (email == null || !this.passwords.containsKey(email) || !this.passwords.get(email).equals(form.get("password")))
        {
            return refusal("Wrong e-mail or password.");
        }

        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);

        switch (call)
        {
            case "androidAuthorize":

                return answer;

            case "androidGetTickets":

                this.tokens.put(email, form.get("token"));
                answer.put("tickets", this.ticketsOf(email));

                return answer;

            case "androidGetTicketConversation":

                if (!email.equals(this.owners.get(form.get("ticket_id"))))
                {
                    return refusal("No such ticket.");
                }

                answer.put("conversation", this.conversations.get(form.get("ticket_id")));

                return answer;

            case "androidCreateReply":

                String id = form.get("conversation_ticket_id");
                String content = form.getOrDefault("conversation_content", "");

                if (!email.equals(this.owners.get(id)) || content.isEmpty())
                {
                    return refusal("No such ticket, or an empty reply.");
                }

                this.addMessage(id, "0", content, List.of());
                this.setStatus(id, 4);
                answer.put("message", content);

                return answer;

            case "androidCreateTicket":

                String subject = form.getOrDefault("ticket_subject", "");
                String message = form.getOrDefault("conversation_content", "");

                if (subject.isEmpty() || message.isEmpty())
                {
                    return refusal("Subject and message cannot be empty.");
                }

                Map<String, Object> ticket = this.ticket(this.addTicket(email, subject, message));
                answer.putAll(ticket);
                answer.put("message", "Ticket " + ticket.get("ticket_unique_id") + " created.");

                return answer;

            case "androidGetPendingTicketsCount":

                answer.put("count", this.ticketsOf(email).stream().filter(t -> "3".equals(t.get("ticket_status_id"))).count());

                return answer;
        }

        return refusal("Unknown call " + call + ".");
    }

    public List<Map<String, Object>> ticketsOf(String email)
    {
        List<Map<String, Object>> list = new ArrayList<>();

        for (Map<String, Object> ticket : this.tickets)
        {
            if (email.equals(this.owners.get(ticket.get("ticket_id"))))
            {
                list.add(ticket);
            }
        }

        return list;
    }

    Map<String, Object> ticket(String id)
    {
        return this.tickets.get(Integer.parseInt(id) - 1);
    }

    ///Numbers the ticket, opens it with the customer's first message; answers its id
    public String addTicket(String email, String subject, String content)
    {
        String id = String.valueOf(this.tickets.size() + 1);

        Map<String, Object> ticket = new LinkedHashMap<>();
        ticket.put("ticket_id", id);
        ticket.put("ticket_unique_id", "HD-" + (1000 + this.tickets.size() + 1));
        ticket.put("ticket_subject", subject);
        this.tickets.add(ticket);
        this.owners.put(id, email);
        this.conversations.put(id, new ArrayList<>());

        this.setStatus(id, 1);
        this.addMessage(id, "0", content, List.of());

        return id;
    }

    void addMessage(String id, String sender, String content, List<String> attachments)
    {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("conversation_sender", sender);
        message.put("conversation_content", content);
        message.put("created_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        message.put("attachments", attachments);
        this.conversations.get(id).add(message);
    }

    void setStatus(String id, int status)
    {
        this.ticket(id).put("ticket_status_id", String.valueOf(status));
        this.ticket(id).put("ticket_status", STATUS[status]);
    }

    static Map<String, Object> refusal(String message)
    {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", false);
        answer.put("message", message);

        return answer;
    }

    static String json(Object value)
    {
        StringBuilder out = new StringBuilder();

        if (value instanceof Map)
        {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>)value).entrySet())
            {
                out.append(out.length() == 0 ? "{" : ",").append(json(entry.getKey().toString())).append(':').append(json(entry.getValue()));
            }

            return out.length() == 0 ? "{}" : out.append('}').toString();
        }

        if (value instanceof List)
        {
            for (Object item : (List<?>)value)
            {
                out.append(out.length() == 0 ? "[" : ",").append(json(item));
            }

            return out.length() == 0 ? "[]" : out.append(']').toString();
        }

        if (value instanceof String)
        {
            out.append('"');

            for (char c : ((String)value).toCharArray())
            {
                out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int)c) : String.valueOf(c));
            }

            return out.append('"').toString();
        }

        return String.valueOf(value);
    }

    public static void main(String[] args) throws IOException
    {
        HelpdeskServer server = new HelpdeskServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);

        System.out.println("Helpdesk stand-in on " + server.address() + "; sign in as " + CUSTOMER + " / " + PASSWORD);
    }
}
