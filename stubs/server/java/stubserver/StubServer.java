// Replacement server: stands in for the app's backend hosts (*.example), reached through http(s).proxyHost/http(s).proxyPort.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One JDK HttpServer on 127.0.0.1. Requests arrive as proxy requests with absolute URIs and are
 * routed by host and path: app config, ad control, crash reports, bookmarks, small-video pages and
 * their media on the content hosts; every other host gets the account and payment API (Accounts).
 * HTTPS (the crash and help hosts) arrives as a CONNECT on a second socket and is tunnelled to an HttpsServer with
 * the same routes, whose self-signed certificate (data/tls.p12) the client trusts as its trust store.
 */
public class StubServer {

    private static final Pattern VIDEO_PAGE =
            Pattern.compile("/AppData/CallerShow(?:_V2)?/json(?:_v2_encrypt)?/([a-z0-9]+)/\\1(\\d+)\\.json");

    private static final String TLS_PASSWORD = "stubserver";

    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket tunnel;
    private final File dataDir;
    public final Accounts accounts;
    /** appConfig switches (key → value) and adControl values (channel → value), changeable at run time. */
    public final Map<String, String> appConfig = new HashMap<String, String>();
    public final Map<String, String> adControl = new HashMap<String, String>();
    /** The server's work_time flag sent beside the config ("1" = on). */
    public volatile String workTime;
    public final List<JSONObject> crashReports = new CopyOnWriteArrayList<JSONObject>();
    private final JSONObject bookmarks;
    private final JSONObject smallVideos;
    private final JSONObject pages;
    private final Map<String, byte[]> media = new HashMap<String, byte[]>();

    public StubServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        JSONObject config = readJson("app_config.json");
        for (String key : config.getJSONObject("appConfig").keySet()) {
            appConfig.put(key, config.getJSONObject("appConfig").getString(key));
        }
        for (String channel : config.getJSONObject("adControl").keySet()) {
            adControl.put(channel, config.getJSONObject("adControl").getString(channel));
        }
        workTime = config.getString("work_time");
        bookmarks = readJson("bookmarks.json");
        smallVideos = readJson("smallvideos.json");
        pages = readJson("pages.json");
        accounts = new Accounts(readJson("accounts.json"));
        collectMedia(bookmarks);
        collectMedia(smallVideos);
        collectMedia(pages);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        };
        http.createContext("/", handler);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        https.setExecutor(Executors.newCachedThreadPool());
        https.createContext("/", handler);
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    public StubServer start() {
        http.start();
        https.start();
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        tunnel(tunnel.accept());
                    }
                } catch (IOException closed) {
                    // stopped
                }
            }
        }, "stubserver-connect");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Points this JVM's HTTP and HTTPS traffic at the server (its certificate is trusted through javax.net.ssl.trustStore). */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
    }

    private SSLContext tlsContext() throws IOException {
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(new File(dataDir, "tls.p12"));
            try {
                keys.load(in, TLS_PASSWORD.toCharArray());
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, TLS_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Answers one CONNECT (any host) and pipes the connection both ways to the HttpsServer. */
    private void tunnel(final Socket client) throws IOException {
        final InputStream in = client.getInputStream();
        for (int state = 0, c; state < 4 && (c = in.read()) >= 0; ) {
            state = c == (state % 2 == 0 ? '\r' : '\n') ? state + 1 : (c == '\r' ? 1 : 0);
        }
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        final Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort());
        pipe(in, server);
        pipe(server.getInputStream(), client);
    }

    private static void pipe(final InputStream from, final Socket to) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[8192];
                try {
                    for (int n = from.read(buffer); n > 0; n = from.read(buffer)) {
                        to.getOutputStream().write(buffer, 0, n);
                    }
                } catch (IOException ignored) {
                    // either side closed
                }
                try {
                    to.close();
                } catch (IOException ignored) {
                }
            }
        }, "stubserver-tunnel");
        thread.setDaemon(true);
        thread.start();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stubserver.port", "0"));
        StubServer server = new StubServer(port, defaultDataDir()).start();
        System.out.println("stubserver listening on 127.0.0.1:" + server.getPort()
                + " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.getPort()
                + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + server.tunnel.getLocalPort()
                + " -Djavax.net.ssl.trustStore=" + new File(server.dataDir, "tls.p12").getAbsolutePath()
                + " -Djavax.net.ssl.trustStorePassword=" + TLS_PASSWORD + ")");
    }

    public static File defaultDataDir() {
        return new File(System.getProperty("stubserver.data", "stubs/server/data"));
    }

    private JSONObject readJson(String name) throws IOException {
        return JSON.parseObject(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
    }

    /** Every image/video URL the data files name is served with the shipped placeholder of its type. */
    private void collectMedia(Object node) throws IOException {
        if (node instanceof JSONObject) {
            for (Object value : ((JSONObject) node).values()) {
                collectMedia(value);
            }
        } else if (node instanceof JSONArray) {
            for (Object value : (JSONArray) node) {
                collectMedia(value);
            }
        } else if (node instanceof String && ((String) node).startsWith("http://")) {
            String url = (String) node;
            String ext = url.substring(url.lastIndexOf('.') + 1);
            File file = new File(dataDir, "media/placeholder." + ext);
            if (file.isFile()) {
                media.put(url, Files.readAllBytes(file.toPath()));
            }
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Object result;
        try {
            Req req = Req.read(exchange);
            result = route(req);
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (result == null) {
            send(exchange, 404, "application/json;charset=utf-8", Accounts.fail(404, "not found").toJSONString().getBytes(StandardCharsets.UTF_8));
        } else if (result instanceof Media) {
            send(exchange, 200, ((Media) result).type, ((Media) result).bytes);
        } else {
            send(exchange, 200, "application/json;charset=utf-8",
                    JSON.toJSONString(result, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(Req req) {
        String host = req.host;
        String path = req.path;
        if (pages.containsKey(host + path)) {
            return page(host + path);
        } else if ("config.example".equals(host)) {
            return "/api/appConfigEncrypt".equals(path) ? appConfig(req) : null;
        } else if ("cms.adplatform.example".equals(host)) {
            return "/api/appConfig".equals(path) ? adControl(req) : null;
        } else if ("crash.example".equals(host)) {
            if (!"/user/addCrash".equals(path)) {
                return null;
            }
            JSONObject report = new JSONObject(new HashMap<String, Object>(req.params));
            report.put("id", crashReports.size() + 1);
            crashReports.add(report);
            return Accounts.ok(report.get("id"));
        } else if ("cms.example".equals(host) || "cms.vendor.example".equals(host)) {
            return "/content/page".equals(path) ? page(req.param("id")) : null;
        } else if ("appdata.example".equals(host)) {
            return appData(req);
        } else if ("api.weixin.qq.com".equals(host)) {
            // No WeChat service here: every code is unknown to it.
            JSONObject error = new JSONObject();
            error.put("errcode", 40029);
            error.put("errmsg", "invalid code: " + req.param("code"));
            // The request's code never changes the result here: every code gets the errcode 40029
            // invalid-code body, while the public WeChat OAuth2 endpoint answers a valid code with
            // an access token; other paths on this host get null, which becomes a 404.
            return "/sns/oauth2/access_token".equals(path) ? error : null;
        }
        if (path.startsWith("/user/headimg/")) {
            byte[] image = accounts.headImage(path.substring("/user/headimg/".length()));
            return image == null ? null : new Media("image/jpeg", image);
        }
        return accounts.handle(path, req);
    }

    private JSONObject appConfig(Req req) {
        if (!"appConfig".equals(req.param("key"))) {
            return Accounts.fail(1, "unknown key: " + req.param("key"));
        }
        JSONObject entry = new JSONObject(true);
        entry.put("config_key", "appConfig");
        entry.put("config_value", JSON.toJSONString(new JSONObject(new HashMap<String, Object>(appConfig))));
        JSONArray list = new JSONArray();
        list.add(entry);
        JSONObject body = Accounts.ok(AppCipher.encrypt(list.toJSONString()));
        body.put("work_time", workTime);
        body.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return body;
    }

    private JSONObject adControl(Req req) {
        JSONArray list = new JSONArray();
        if ("adControl".equals(req.param("key"))) {
            for (Map.Entry<String, String> e : adControl.entrySet()) {
                JSONObject entry = new JSONObject(true);
                entry.put("config_key", "adControl");
                entry.put("config_channel", e.getKey());
                entry.put("config_value", e.getValue());
                list.add(entry);
            }
        }
        return Accounts.ok(list);
    }

    /** The H5 pages (agreement, privacy, bookmarked sites by id; guides by host and path); a page with a video embeds it. */
    private Object page(String id) {
        JSONObject page = id == null ? null : pages.getJSONObject(id);
        if (page == null) {
            return null;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page.getString("title")
                + "</title></head><body><h3>" + page.getString("title") + "</h3><p>" + page.getString("text") + "</p>"
                + (page.containsKey("video") ? "<video controls src=\"" + page.getString("video") + "\"></video>" : "")
                + "</body></html>";
        return new Media("text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private Object appData(Req req) {
        String url = "http://appdata.example" + req.path;
        if (media.containsKey(url)) {
            String type = url.endsWith(".mp4") ? "video/mp4" : url.endsWith(".png") ? "image/png" : "image/jpeg";
            return new Media(type, media.get(url));
        }
        if ("/AppData/Matrix/bookmark/website.json".equals(req.path)) {
            return Accounts.ok(bookmarks);
        }
        Matcher m = VIDEO_PAGE.matcher(req.path);
        if (!m.matches() || smallVideos.getJSONObject("categories").getJSONArray(m.group(1)) == null) {
            return null;
        }
        // Pages are numbered from 0, the first page. Past the end: an empty list.
        JSONArray all = smallVideos.getJSONObject("categories").getJSONArray(m.group(1));
        int size = smallVideos.getIntValue("page_size");
        int page = Integer.parseInt(m.group(2));
        JSONArray list = new JSONArray();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) {
            list.add(all.get(i));
        }
        return Accounts.ok(list);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static final class Media {
        final String type;
        final byte[] bytes;

        Media(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** One request: host and path from the absolute URI (or Host header), params from query, form or multipart body. */
    static final class Req {
        String host;
        String path;
        final Map<String, String> params = new HashMap<String, String>();
        final Map<String, byte[]> files = new HashMap<String, byte[]>();

        String param(String name) {
            return params.get(name);
        }

        static Req read(HttpExchange exchange) throws IOException {
            Req req = new Req();
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
            req.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            req.path = uri.getRawPath();
            parseForm(uri.getRawQuery(), req.params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), req.params);
            }
            return req;
        }

        private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        private static void parseMultipart(byte[] body, String boundary, Req req) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            List<Integer> marks = new ArrayList<Integer>();
            for (int i = indexOf(body, delimiter, 0); i >= 0; i = indexOf(body, delimiter, i + delimiter.length)) {
                marks.add(i);
            }
            for (int k = 0; k + 1 < marks.size(); k++) {
                int start = marks.get(k) + delimiter.length + 2;
                int end = marks.get(k + 1) - 2;
                int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (split < 0 || split > end) {
                    continue;
                }
                String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (!name.find()) {
                    continue;
                }
                byte[] content = new byte[end - (split + 4)];
                System.arraycopy(body, split + 4, content, 0, content.length);
                if (headers.contains("filename=")) {
                    req.files.put(name.group(1), content);
                } else {
                    req.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
