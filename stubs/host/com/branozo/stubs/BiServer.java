package com.branozo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the analytics (BI) server, the install-referrer endpoint and the notification
 * status endpoint, on 127.0.0.1 at the port that assets/onesdk.properties' httpsUrl names. It logs
 * each request and answers 200: a log batch gets its accepted logs back as a JSON array, and a
 * status report body is reversed and un-gzipped back to its JSON before it is logged.
 */
public final class BiServer {
    private final HttpServer server;
    private final List<String> requests = new ArrayList<>();

    private BiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the port of httpsUrl in src/main/assets/onesdk.properties. */
    public static BiServer startFromSettings() throws IOException {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/onesdk.properties")) {
            settings.load(in);
        }
        return new BiServer(URI.create(settings.getProperty("httpsUrl")).getPort());
    }

    /** Every request so far as "METHOD /path?query body", oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.UTF_8);
        if (body.length > 0 && body[body.length - 1] == (byte) 0x1f) {
            text = unreverseAndGunzip(body);
        }
        String request = exchange.getRequestMethod() + " " + exchange.getRequestURI() + (text.isEmpty() ? "" : " " + text);
        System.out.println("bi-server <- " + request);
        synchronized (requests) {
            requests.add(request);
        }
        // BIManager removes the logs it gets back; a JSON array body is a batch, accepted whole.
        byte[] answer = (text.startsWith("[") ? text : "{}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** A status report is gzip output written backwards, so it ends with gzip's magic 0x8b1f. */
    private static String unreverseAndGunzip(byte[] body) throws IOException {
        byte[] gzip = new byte[body.length];
        for (int i = 0; i < body.length; i++) {
            gzip[i] = body[body.length - 1 - i];
        }
        ByteArrayOutputStream json = new ByteArrayOutputStream();
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(gzip))) {
            in.transferTo(json);
        }
        return json.toString(StandardCharsets.UTF_8);
    }
}
