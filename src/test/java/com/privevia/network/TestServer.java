/*
 * Runs a JDK HttpServer on a free loopback port and points the JVM's HTTP proxy properties at it,
 * so requests for any http host arrive here. Tests register a status and body per host and path
 * with `on`. Each request is recorded in the public volatile fields so the test thread can read
 * it, and is answered from the matching route or with 404. `await` and `awaitSize` poll a
 * condition while running the main looper, because HTTP callbacks are posted there from worker
 * threads.
 */
package com.privevia.network;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import static org.robolectric.Shadows.shadowOf;

/** Test-only HTTP server on 127.0.0.1 reached through the JVM proxy properties; answers host+path with a set status/body and records the last request. */
public class TestServer {

    private final HttpServer server;
    /**
     * Maps host plus path to a pair of status and body; the map is concurrent because the server
     * thread reads it while tests write to it.
     */
    private final Map<String, Object[]> routes = new ConcurrentHashMap<>();
    /**
     * Holds only the most recent request, since each request overwrites these fields.
     */
    public volatile String method;
    public volatile URI uri;
    public volatile String contentType;
    public volatile String body;

    public TestServer() throws IOException {
        // Port 0 lets the system choose a free port, and a backlog of 0 uses the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context catches every path.
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                // The whole request body is read before the response is sent.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // Proxied requests carry an absolute URI, so the host is available here for the
                // route key.
                uri = exchange.getRequestURI();
                method = exchange.getRequestMethod();
                contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                body = new String(out.toByteArray(), StandardCharsets.UTF_8);
                Object[] route = routes.get(uri.getHost() + uri.getPath());
                int status = route == null ? 404 : (Integer) route[0];
                byte[] bytes = (route == null ? "" : (String) route[1]).getBytes(StandardCharsets.UTF_8);
                // A length of -1 tells HttpServer there is no body; passing 0 would mean a chunked
                // response.
                exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        // stop() does not reset these properties, so later requests in the JVM still go to this
        // port.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /**
     * A second call with the same key replaces the first; the method returns this so calls can be
     * chained.
     */
    public TestServer on(String hostAndPath, int status, String responseBody) {
        routes.put(hostAndPath, new Object[]{status, responseBody});
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the main looper until the condition holds (callbacks are posted there from OkHttp's threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Tries at most 500 times, with a 10 ms sleep between tries, and returns without failing
        // if the condition never holds, leaving the failure to the caller's assertions.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A final idle runs any callback that was posted just as the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The body at the URL, fetched as the app's web view would (through the JVM's proxy settings). */
    public static String fetch(String url) throws IOException {
        Scanner body = new Scanner(new URL(url).openStream(), "UTF-8");
        try {
            // The "\\A" delimiter makes the whole stream one token; an empty body has no token, so
            // next() throws.
            return body.useDelimiter("\\A").next();
        } finally {
            body.close();
        }
    }

    /** Runs the main looper until the list holds at least count entries. */
    public static void awaitSize(final List<?> list, final int count) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.size() >= count;
            }
        });
    }
}
