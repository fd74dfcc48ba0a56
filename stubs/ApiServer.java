/*
 * Stand-in for the app's API server (not part of this project), for the start: takes the ad event
 * reports that AdEventReporter posts to /ad/event, prints each one with its number, and answers in
 * the API's envelope: code 200 with the report's number as data, or code 400 with a msg for a
 * report without placement_id or event. Run: java stubs/ApiServer.java [port]
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ApiServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        AtomicInteger reports = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ad/event", exchange -> {
            Map<String, String> report = new LinkedHashMap<>();
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    report.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            String answer;
            if (report.getOrDefault("placement_id", "").isEmpty() || report.getOrDefault("event", "").isEmpty()) {
                answer = "{\"code\":400,\"msg\":\"a report needs placement_id and event\"}";
            } else {
                answer = "{\"code\":200,\"msg\":\"ok\",\"data\":" + reports.incrementAndGet() + "}";
            }
            System.out.println("report " + report + " -> " + answer);
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("API stand-in at http://127.0.0.1:" + port + "/");
    }
}
