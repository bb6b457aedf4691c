package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the game server (the base URL given to Init); the game server is not rebuilt.
 * A small local HTTP server on loopback that answers the paths the plug-ins post to, each
 * answer computed from the request and what the server was told before:
 * <ul>
 * <li>/cshop/connectConfirmAndroid, /cshop/connectConfirmKindle: "0,&lt;new history id&gt;";</li>
 * <li>/cshop/addCrystalAndroid, /cshop/addCrystalKindle: "0" for a history id that it gave out
 * (",&lt;price&gt;" added when the product has a price), "4" when that id was credited already,
 * "2" for an id it never gave out;</li>
 * <li>/cshop/cancelAndroid, /cshop/cancelKindle: "0" for an open history id, else "1";</li>
 * <li>/nativeConnection/isInListDevice: {"Result":"1"} when the User-Agent names a device model
 * listed for GPU rendering, else "0"; only the list of type 0 is known;</li>
 * <li>/app/info (the analytics collector): {"start":1,"url":…} for an app that was given a launch
 * URL ({"start":1} alone for an empty one), else {"start":0}; /app/param: {"log":{"text":…}} naming the app and its version;</li>
 * <li>/cshop and /cshop/complete: plain pages; any other path (/app/event, /app/cim…): the
 * request echoed.</li>
 * </ul>
 * It keeps every request for tests to read. Start it by hand with
 * {@code java -cp target/classes standin.GameServerStandIn [port]}.
 */
public class GameServerStandIn {
    /** One request as received: form or query parameters decoded. */
    public static class Request {
        public final String method, path, body, userAgent;
        public final Map<String, String> params;

        Request(String method, String path, String body, String userAgent, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.body = body;
            this.userAgent = userAgent;
            this.params = params;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params;
        }
    }

    public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    /** Product id to price, sent with a successful credit. */
    public final Map<String, String> prices = new ConcurrentHashMap<String, String>();
    private final Map<String, String> launchUrls = new ConcurrentHashMap<String, String>();
    private final Set<String> gpuDevices = ConcurrentHashMap.newKeySet();
    private final Map<String, String> openHistories = new ConcurrentHashMap<String, String>();
    private final Map<String, String> creditedHistories = new ConcurrentHashMap<String, String>();
    private final AtomicInteger lastHistoryId = new AtomicInteger(1000);
    private final HttpServer server;

    private GameServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on this port of the loopback address (0: any free port). */
    public static GameServerStandIn start(int port) throws IOException {
        return new GameServerStandIn(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Lists a device model (Build.MODEL) for GPU rendering. */
    public void listGpuDevice(String model) {
        gpuDevices.add(model);
    }

    /** The analytics collector opens this URL once for this app id (appid). */
    public void launchUrl(String appid, String url) {
        launchUrls.put(appid, url);
    }

    /** The requests received on this path, oldest first. */
    public List<Request> received(String path) {
        List<Request> found = new ArrayList<Request>();
        synchronized (requests) {
            for (Request r : requests) {
                if (r.path.equals(path)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = parse(query);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parse(body));
        }
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), body,
                exchange.getRequestHeaders().getFirst("User-Agent"), params);
        requests.add(request);
        String answer = answer(request);
        System.out.println("game server: " + request + " -> " + answer);
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type",
                answer.startsWith("<") ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(Request r) {
        String historyId = r.params.get("historyId");
        switch (r.path) {
            case "/cshop/connectConfirmAndroid":
            case "/cshop/connectConfirmKindle": {
                String id = String.valueOf(lastHistoryId.incrementAndGet());
                openHistories.put(id, String.valueOf(r.params.containsKey("sku") ? r.params.get("sku") : r.params.get("productId")));
                return "0," + id;
            }
            case "/cshop/addCrystalAndroid":
            case "/cshop/addCrystalKindle": {
                if (historyId != null && creditedHistories.containsKey(historyId)) {
                    return "4";
                }
                String product = historyId == null ? null : openHistories.remove(historyId);
                if (product == null) {
                    return "2";
                }
                creditedHistories.put(historyId, product);
                return prices.containsKey(product) ? "0," + prices.get(product) : "0";
            }
            case "/cshop/cancelAndroid":
            case "/cshop/cancelKindle":
                return historyId != null && openHistories.remove(historyId) != null ? "0" : "1";
            case "/nativeConnection/isInListDevice": {
                if (!"0".equals(r.params.get("type"))) {
                    return "{\"Result\":\"unknown type\"}";
                }
                boolean listed = false;
                for (String model : gpuDevices) {
                    listed |= r.userAgent != null && r.userAgent.contains("; " + model + "; ");
                }
                return "{\"Result\":\"" + (listed ? "1" : "0") + "\"}";
            }
            case "/app/info": {
                String url = launchUrls.get(String.valueOf(r.params.get("appid")));
                return url == null ? "{\"start\":0}"
                        : url.isEmpty() ? "{\"start\":1}" : "{\"start\":1,\"url\":\"" + json(url) + "\"}";
            }
            case "/app/param":
                return "{\"log\":{\"text\":\"Analytics ready for " + json(r.params.get("appid")) + " "
                        + json(r.params.get("appver")) + "\"}}";
            case "/cshop":
                return "<html><body><h1>Coin shop</h1></body></html>";
            case "/cshop/complete":
                return "<html><body><h1>Thank you</h1><p>history " + r.params.get("histryId") + "</p></body></html>";
            default:
                return r.method + " " + r.path + (r.body.isEmpty() ? "" : " " + r.body);
        }
    }

    private static String json(String text) {
        return String.valueOf(text).replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static Map<String, String> parse(String text) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        GameServerStandIn server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("game server stand-in at " + server.url());
    }
}
