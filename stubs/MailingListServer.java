/*
 * Stand-in for the mailing-list server that PostEmail.post() sends opted-in addresses to, which
 * can't be had here. It records each subscribed address and prints the list.
 * Start: java stubs/MailingListServer.java [port]   (8089 by default, as in PostEmail.serverUrl)
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MailingListServer {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        List<String> subscribers = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/subscribe", exchange -> {
            String email = "";
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                if (pair.startsWith("email=")) {
                    email = URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
                }
            }
            int status = 400;
            String reply = "{\"error\":\"no email\"}";
            if (!email.isEmpty()) {
                if (!subscribers.contains(email)) {
                    subscribers.add(email);
                }
                System.out.println("Subscribers: " + subscribers);
                status = 200;
                reply = "{\"subscribed\":" + subscribers.size() + "}";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.out.println("Mailing-list stand-in on http://localhost:" + port + "/subscribe");
    }
}
