package app.service;

import app.ui.task.a0_2;
import app.ui.task.d0_2;
import app.ui.task.e0_2;
import app.ui.task.z_2;

import java.util.concurrent.TimeUnit;

public final class HttpClientHolder {

    /**
     * Built once when the class loads; if builder setup throws, a client from the no-argument
     * constructor is used instead.
     */
    public static final HttpClientHolder instance;
    static {
        HttpClientHolder holder = new HttpClientHolder();
        a0_2 client;
        try {
            z_2 builder = new z_2();
            builder.a(10, TimeUnit.SECONDS);
            builder.x = b8.c_2.d(10L, TimeUnit.SECONDS);
            builder.b(10, TimeUnit.SECONDS);
            client = new a0_2(builder);
        } catch (Throwable ignored) {
            client = new a0_2();
        }
        holder.client = client;
        instance = holder;
    }

    public a0_2 client;

    public static HttpClientHolder getInstance() {
        return instance;
    }

    /**
     * Each call builds a new client from the shared one, with 11000 ms and 5000 ms settings for
     * this request only.
     */
    public void fetch(String url, a8.f_2 callback) {
        a0_2 baseClient = client;
        z_2 builder = new z_2(baseClient);
        builder.a(11000, TimeUnit.MILLISECONDS);
        builder.b(5000, TimeUnit.MILLISECONDS);
        a0_2 timeoutClient = new a0_2(builder);
        e0_2 request = new e0_2();
        request.e(url);
        d0_2.c(timeoutClient, request.a()).a(callback);
    }
}
