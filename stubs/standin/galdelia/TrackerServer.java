// Stand-in for the galdelia tracker server (POST /v0/event, /v0/purchase, /v0/ad_impression, /v0/conversion-values; GET /v0/user), on 127.0.0.1.
package standin.galdelia;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps every request it is sent (path, Authorization header, form or query fields). Answers the
 * POSTs with 200 "{}", or 503 while failures are asked for; answers GET /v0/user with the
 * attribution it computes from the referrer that the same galdelia_id sent before:
 * {"ad_network":"<utm_source>"} or {"ad_network":"organic"}.
 */
public final class TrackerServer {
    public static final class Request {
        public final String method;
        public final String path;
        public final String authorization;
        public final Map<String, String> params;

        Request(String method, String path, String authorization, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.authorization = authorization;
            this.params = params;
        }
    }

    private final HttpServer server;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final AtomicInteger failuresLeft = new AtomicInteger();

    public TrackerServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL to put in the setting GaldeliaSettings/TrackerUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The next count POSTs are kept but answered 503. */
    public void failNext(int count) {
        failuresLeft.set(count);
    }

    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<Request>(requests);
        }
    }

    public List<Request> requests(String path) {
        List<Request> found = new ArrayList<Request>();
        for (Request r : requests()) {
            if (r.path.equals(path)) {
                found.add(r);
            }
        }
        return found;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String form = "GET".equals(method) ? exchange.getRequestURI().getRawQuery() : readBody(exchange.getRequestBody());
        Map<String, String> params = decode(form);
        requests.add(new Request(method, path, exchange.getRequestHeaders().getFirst("Authorization"), params));

        int code = 200;
        String body = "{}";
        if ("GET".equals(method) && path.equals("/v0/user")) {
            body = "{\"ad_network\":\"" + adNetworkOf(params.get("galdelia_id")) + "\"}";
        } else if (!"POST".equals(method)) {
            code = 405;
        } else if (failuresLeft.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0) {
            code = 503;
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String adNetworkOf(String galdeliaId) {
        for (Request r : requests()) {
            String referrer = r.params.get("referrer");
            if (referrer != null && galdeliaId != null && galdeliaId.equals(r.params.get("galdelia_id"))) {
                String source = decode(referrer).get("utm_source");
                if (source != null && !source.isEmpty()) {
                    return source;
                }
            }
        }
        return "organic";
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toString("UTF-8");
    }

    private static Map<String, String> decode(String form) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        try {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return map;
    }
}
