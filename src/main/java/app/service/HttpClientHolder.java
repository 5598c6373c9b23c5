/*
 * Process-wide holder of one OkHttpClient, built once in the static initializer with 10-second
 * connect, read and write timeouts. fetch derives a client from it with a shorter write timeout
 * and a longer connect timeout, then sends a GET asynchronously. OkHttp delivers the callback on
 * its own worker threads. A client made by newBuilder shares the base client's connection pool and
 * dispatcher.
 */
package app.service;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.concurrent.TimeUnit;

public final class HttpClientHolder {

    public static final HttpClientHolder instance;
    static {
        HttpClientHolder holder = new HttpClientHolder();
        OkHttpClient client;
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(10, TimeUnit.SECONDS);
            builder.readTimeout(10L, TimeUnit.SECONDS);
            builder.writeTimeout(10, TimeUnit.SECONDS);
            client = builder.build();
        } catch (Throwable ignored) {
            // If building the tuned client throws, a plain OkHttpClient with the library's default
            // timeouts is used so that instance is still set.
            client = new OkHttpClient();
        }
        holder.client = client;
        instance = holder;
    }

    /**
     * Public and not final, so a replacement client affects every fetch that runs after it.
     */
    public OkHttpClient client;

    public static HttpClientHolder getInstance() {
        return instance;
    }

    public void fetch(String url, Callback callback) {
        OkHttpClient baseClient = client;
        OkHttpClient.Builder builder = baseClient.newBuilder();
        // Connect becomes 11 s and write 5 s, while read keeps the base client's 10 s.
        builder.connectTimeout(11000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(5000, TimeUnit.MILLISECONDS);
        OkHttpClient timeoutClient = builder.build();
        Request.Builder request = new Request.Builder();
        // Request.Builder.url throws IllegalArgumentException for a string that is not an http or
        // https URL, and this happens on the caller's thread before anything is queued.
        request.url(url);
        // No method is set, so the request is a GET. Network failures reach callback.onFailure
        // rather than being thrown here.
        timeoutClient.newCall(request.build()).enqueue(callback);
    }
}
