/*
 * Builds OkHttp requests from a URL with a query map, or from a URL with JSON text, and sends them
 * all through one shared client asynchronously. Work happens on OkHttp's background threads. send
 * reads the whole body there, sorts the result by status and posts the handler call to the main
 * looper.
 */
package com.calnevan.alliance.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asynchronous GET and JSON POST. Each request ends in exactly one callback of its handler, on
 * the main thread: handleSuccessMessage for a 2xx answer, onFailure otherwise.
 */
public class HttpClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client serves every request, so connections and threads are pooled. A server that takes
     * over ten seconds to connect, or between reads, makes the request end in onFailure.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /** The params become the URL-encoded query string. */
    public static void get(String url, Map<String, String> params, HttpResponseHandler handler) {
        // url must be an absolute http or https address; HttpUrl.parse returns null otherwise.
        HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Values are percent-encoded, e.g. {"q": "a b"} adds ?q=a%20b. A null params map
                // adds nothing.
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        send(new Request.Builder().url(builder.build()).build(), handler);
    }

    /** The json is sent as the body as it is. */
    public static void postJson(String url, String json, HttpResponseHandler handler) {
        send(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build(), handler);
    }

    private static void send(final Request request, final HttpResponseHandler handler) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        handler.onFailure(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                final Headers headers = response.headers();
                final String body;
                try {
                    // The body is read here on the background thread, before the status check.
                    // Error answers are consumed too, and the main thread never touches the
                    // network.
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                if (!response.isSuccessful()) {
                    // Anything outside 200–299 becomes an IOException, e.g. a 404 reaches the
                    // handler as onFailure with the message "HTTP 404"; its body is dropped.
                    onFailure(call, new IOException("HTTP " + code));
                    return;
                }
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        handler.handleSuccessMessage(code, headers, body);
                    }
                });
            }
        });
    }

    private static void onMain(Runnable runnable) {
        // Queues the runnable on the main looper, so it runs after the main-thread work already in
        // progress.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
