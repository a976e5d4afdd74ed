/* Stand-in for the SDK's ad server (an ad service, not rebuilt here): a small HTTP server on this machine, at the
 * address that the app's manifest names, answering init, content and waterfall from ads.json beside it and keeping
 * the events it receives. */
package adserver;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dorlebex.sdk.api.server_connect.SdkAPIManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdServer {
    private static AdServer sRunning;

    private final HttpServer mServer;
    private final JSONObject mData;
    private final List<JSONObject> mEvents = Collections.synchronizedList(new ArrayList<>());

    private AdServer(URI address) throws IOException, JSONException {
        try (InputStream in = AdServer.class.getResourceAsStream("/adserver/ads.json")) {
            mData = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        String prefix = address.getPath().endsWith("/") ? address.getPath() : address.getPath() + "/";
        mServer = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        mServer.createContext(prefix + "init", exchange -> {
            Map<String, String> query = query(exchange);
            boolean ok = !query.getOrDefault("publisher_id", "").isEmpty() && !query.getOrDefault("token", "").isEmpty();
            answer(exchange, 200, ok ? "{\"success\":true}" : "{\"success\":false,\"message\":\"publisher id and token are required\"}");
        });
        mServer.createContext(prefix + "content", exchange -> items(exchange, null));
        mServer.createContext(prefix + "waterfall", exchange -> items(exchange, Boolean.valueOf(query(exchange).get("rewarded"))));
        mServer.createContext(prefix + "event", exchange -> {
            try {
                mEvents.add(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                answer(exchange, 200, "{\"success\":true}");
            } catch (JSONException e) {
                answer(exchange, 400, "bad event");
            }
        });
        mServer.start();
    }

    /** Starts the server at the address of the app's manifest, once; later calls give the running one. */
    public static synchronized AdServer start(Context context) throws Exception {
        if (sRunning == null) {
            String url = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(SdkAPIManager.SERVER_URL_KEY);
            sRunning = new AdServer(new URI(url));
        }
        return sRunning;
    }

    public static synchronized void stop() {
        if (sRunning != null) {
            sRunning.mServer.stop(0);
            sRunning = null;
        }
    }

    /** The events received so far. */
    public List<JSONObject> getEvents() {
        return mEvents;
    }

    /** A widget's items in the data file's format; a waterfall keeps only the items whose ext.rewarded matches. */
    private void items(HttpExchange exchange, Boolean rewarded) throws IOException {
        String widget = query(exchange).get("widget");
        try {
            JSONArray all = mData.getJSONObject("widgets").optJSONArray(widget == null ? "" : widget);
            if (all == null) {
                answer(exchange, 404, "unknown widget");
                return;
            }
            int extIndex = mData.getJSONObject("format").getInt("ext");
            JSONArray items = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONArray item = all.getJSONArray(i);
                JSONObject ext = item.optJSONObject(extIndex);
                if (rewarded == null || rewarded == (ext != null && ext.optBoolean("rewarded"))) {
                    items.put(item);
                }
            }
            answer(exchange, 200, new JSONObject().put("format", mData.getJSONObject("format")).put("items", items).toString());
        } catch (JSONException e) {
            answer(exchange, 500, e.getMessage());
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
