/*
 * Stand-in for the servers the app talks to (config server, metrics API, feedback, locker config,
 * cloud scan, speed test), which can't be had here. One small HTTP server on 127.0.0.1: it serves
 * what it is given for a path, passes a path to a mounted handler, and records every request.
 * Point the app's address settings (LibConstants.ServerUrls, AvlConfig, LockerSdk config URL...)
 * at url().
 */
package org.zennolix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LoopbackServer {

    /** Answers one request to a mounted path; returns the body of a 200 reply, or null for 404. */
    public interface Handler {
        byte[] handle(String method, String path, String query, byte[] body) throws IOException;
    }

    /** A request as the server received it. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final byte[] body;

        Request(String method, String path, String query, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public String bodyText() {
            try {
                return new String(body, "UTF-8");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private final HttpServer server;
    private final Map<String, byte[]> content = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());

    public LoopbackServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Serves body for every request to path. */
    public LoopbackServer serve(String path, byte[] body) {
        content.put(path, body);
        return this;
    }

    public LoopbackServer mount(String path, Handler handler) {
        handlers.put(path, handler);
        return this;
    }

    public List<Request> received(String path) {
        List<Request> out = new ArrayList<Request>();
        synchronized (received) {
            for (Request request : received) {
                if (request.path.equals(path)) {
                    out.add(request);
                }
            }
        }
        return out;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        Request request = new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), body);
        received.add(request);
        byte[] reply = content.get(path);
        Handler handler = handlers.get(path);
        if (handler != null) {
            reply = handler.handle(request.method, path, request.query, body);
        } else if (reply == null && "POST".equals(request.method)) {
            reply = new byte[0];
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
