/*
 * Stand-in for the SDK's servers: the runtime config and app shelf servers, whose files it serves
 * from a folder (stubs/server), and the log collector, whose POSTs it prints and answers with 200.
 * The collector's fixed host name reaches it as a proxy (http.proxyHost/http.proxyPort).
 */
package com.privotec.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StandInServer {

    public static HttpServer start(int port, final String folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestMethod().equals("POST")) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                System.out.println("server: " + exchange.getRequestURI() + " got " + body);
                answer(exchange, 200, new byte[0]);
                return;
            }
            File file = new File(folder, exchange.getRequestURI().getPath());
            System.out.println("server: GET " + exchange.getRequestURI() + (file.isFile() ? "" : " (not found)"));
            if (file.isFile()) {
                answer(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                answer(exchange, 404, new byte[0]);
            }
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
