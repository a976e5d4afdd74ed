/*
 * Each public call builds a path with URL-encoded query values and passes it to request together
 * with a parser. Requests run on a cached pool of daemon threads, so several can be in flight at
 * once. A request with a body is a JSON POST; otherwise it is a GET. Only an HTTP 200 answer is
 * parsed, by CONTENT into ContentData or by AS_IS unchanged. sendEvent passes no callback, so its
 * outcome only reaches the log.
 */
package com.dorlebex.sdk.api.server_connect;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.dorlebex.sdk.api.general.utils.SDKLogger;
import com.dorlebex.sdk.api.structure.ContentData;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The client of the SDK's server, whose base address is the app's manifest setting SERVER_URL_KEY. Each call is
 * an HTTP request on a background thread; its JSON answer is parsed there and handed to the callback on the main
 * thread, and an unreachable server or a bad answer ends in onFailed.
 */
public class SdkAPIManager {
    private static final String TAG = "SdkAPIManager";
    public static final String SERVER_URL_KEY = "com.dorlebex.sdk.SERVER_URL";
    /**
     * Applies separately to connecting and to reading.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * Created from the first context passed in; later contexts are ignored.
     */
    private static SdkAPIManager sInstance;

    private final String mBaseUrl;
    /**
     * Callbacks are posted through this handler, so they run on the main looper.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            // Threads are named after TAG and marked daemon, so idle pool threads do not hold up
            // the VM's exit.
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Turns the parsed JSON body into the callback's type; a JSONException it throws counts as a
     * failed request.
     */
    private interface Parser<T> {
        T parse(JSONObject json) throws JSONException;
    }

    private static final Parser<JSONObject> AS_IS = new Parser<JSONObject>() {
        @Override
        public JSONObject parse(JSONObject json) {
            return json;
        }
    };

    private static final Parser<ContentData> CONTENT = new Parser<ContentData>() {
        @Override
        public ContentData parse(JSONObject json) throws JSONException {
            return new ContentData(json);
        }
    };

    private SdkAPIManager(Context context) {
        try {
            // Read from the app's manifest meta-data. Each path is appended directly to this
            // value, so it must end with the path separator.
            mBaseUrl = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(SERVER_URL_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            // Rethrown unchecked, so callers of getSdkApiInstance need not handle it.
            throw new IllegalStateException(e);
        }
    }

    public static synchronized SdkAPIManager getSdkApiInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SdkAPIManager(context);
        }
        return sInstance;
    }

    /** Answers {"success": true} or {"success": false, "message": ...}. */
    public void initSdk(String publisherId, String token, ApiResultCallback<JSONObject> callback) {
        // Sent as a GET with no body; a publisher id of "a b" goes out as a+b.
        request("init?publisher_id=" + encode(publisherId) + "&token=" + encode(token), null, callback, AS_IS);
    }

    /**
     * The context is not used. The widget and style become query values, for example
     * widget=banner&style=0.
     */
    public void loadContent(Context context, String styleId, String widgetName, ApiResultCallback<ContentData> callback) {
        request("content?widget=" + encode(widgetName) + "&style=" + encode(styleId), null, callback, CONTENT);
    }

    /**
     * Like loadContent, but also sends rewarded as a query value, for example rewarded=true.
     */
    public void loadWaterfall(Context context, String styleId, String widgetName, String rewarded,
                              ApiResultCallback<ContentData> callback) {
        request("waterfall?widget=" + encode(widgetName) + "&style=" + encode(styleId) + "&rewarded=" + encode(rewarded),
                null, callback, CONTENT);
    }

    public void sendEvent(JSONObject event) {
        // The only call with a body, and so the only POST.
        request("event", event.toString(), null, AS_IS);
    }

    /**
     * A null value becomes an empty parameter rather than the text null. UTF-8 is always
     * supported, so the catch is not expected to run.
     */
    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private <T> void request(final String path, final String body, final ApiResultCallback<T> callback,
                             final Parser<T> parser) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ResultData<T> result = null;
                try {
                    // Opens a new connection for each request, at the base address plus the path.
                    HttpURLConnection connection = (HttpURLConnection) new URL(mBaseUrl + path).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    // getOutputStream opens the connection, so the output flag, method and header
                    // must be set before it.
                    if (body != null) {
                        connection.setDoOutput(true);
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Content-Type", "application/json");
                        try (OutputStream out = connection.getOutputStream()) {
                            out.write(body.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    // With no body written, this sends the GET and waits for the answer's status.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // read by hand: InputStream.readAllBytes exists on Android only from API 33
                        ByteArrayOutputStream answer = new ByteArrayOutputStream();
                        try (InputStream in = connection.getInputStream()) {
                            byte[] buffer = new byte[4096];
                            // read returns -1 at the end of the stream; a blocking stream given a
                            // non-empty buffer does not return 0.
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                answer.write(buffer, 0, n);
                            }
                        }
                        // An answer that is not JSON, or lacks what the parser needs, throws
                        // JSONException here and leaves result null.
                        result = new ResultData<>(parser.parse(new JSONObject(answer.toString("UTF-8"))));
                    } else {
                        SDKLogger.printErrorLog(TAG, path + ": HTTP " + connection.getResponseCode());
                    }
                    connection.disconnect();
                } catch (IOException | JSONException e) {
                    SDKLogger.printErrorLog(TAG, path + ": " + e);
                }
                // result is null after any non-200 status or exception, and the posted runnable
                // turns null into onFailed.
                if (callback != null) {
                    // A final copy, so the anonymous Runnable can capture it.
                    final ResultData<T> answer = result;
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (answer != null) {
                                callback.onServerResult(answer);
                            } else {
                                callback.onFailed();
                            }
                        }
                    });
                }
            }
        });
    }
}
