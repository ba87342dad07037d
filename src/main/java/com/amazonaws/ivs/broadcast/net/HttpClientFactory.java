/*
 * Picks an HTTP client implementation and builds it: OkHttp when its classes can be loaded,
 * otherwise the HttpURLConnection client.
 */
package com.amazonaws.ivs.broadcast.net;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class HttpClientFactory {
    private static final String TAG = "AmazonIVS";
    private static final Map<Implementation, Boolean> supported = new TreeMap<>();
    private static final boolean CRONET_ENABLED = false;
    private HttpClientFactory() {}
    public enum Implementation {
        CRONET, OKHTTP, HTTP_URL_CONNECTION
    }

    private static Implementation getHttpImplementation(Context context) {
        // Probing runs only on the first call; the map then keeps the result, with OKHTTP present
        // only if creating an OkHttp builder did not throw NoClassDefFoundError.
        if (supported.isEmpty()) {
            supported.put(Implementation.HTTP_URL_CONNECTION, true);
            try {
                new okhttp3.OkHttpClient.Builder();
                supported.put(Implementation.OKHTTP, true);
            } catch (NoClassDefFoundError ignored) {
            }
        }
        // Walks the enum in declared order so the first supported entry wins; OKHTTP comes before
        // HTTP_URL_CONNECTION and is preferred when present.
        for (Implementation impl : Implementation.values()) {
            if (supported.containsKey(impl)) {
                if (supported.get(impl)) {
                    return impl;
                }
            }
        }
        return Implementation.HTTP_URL_CONNECTION;
    }

    public static HttpClient create(Context context) {
        Implementation impl = getHttpImplementation(context);
        Log.i(TAG, "create http client " + impl.toString().toLowerCase());
        switch (impl) {
            case CRONET:
                return new CronetHttpClient(context);
            case OKHTTP:
                return new OkHttpClient();
            default:
                return new HttpUrlConnectionClient();
        }
    }
}
