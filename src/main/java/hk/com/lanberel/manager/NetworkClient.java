/*
 * Sends asynchronous HTTP requests through OkHttp: plain GETs, and multipart uploads of form
 * fields plus an optional JPEG. One shared client built in the constructor holds the base
 * timeouts. Each method that needs other limits derives a client from it with newBuilder, which
 * keeps the shared connection pool and dispatcher. Results arrive only through the caller's
 * callback on an OkHttp thread. Upload headers depend on the user setting in ClientSession and on
 * the configured environment.
 */
package hk.com.lanberel.manager;

import app.callbacks.MultiCallback;
import app.dispatch.ClientSession;
import hk.com.lanberel.ExtendedApplication;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.ByteString;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class NetworkClient {
    public final static MediaType JPG_MEDIA_TYPE = MediaType.get("image/jpg");

    public static final NetworkClient INSTANCE = new NetworkClient();

    public static NetworkClient getInstance() {
        return INSTANCE;
    }

    public OkHttpClient httpClient;

    /**
     * Connect, read and write are each limited to 10 seconds. If building fails, a client with
     * OkHttp defaults is used instead.
     */
    public NetworkClient() {
        try {

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(10, TimeUnit.SECONDS);
            builder.readTimeout(10, TimeUnit.SECONDS);
            builder.writeTimeout(10, TimeUnit.SECONDS);

            this.httpClient = builder.build();

        } catch (Throwable t) {
            this.httpClient = new OkHttpClient();
        }
    }

    /**
     * Enqueues the GET and returns at once; success or failure is reported only through callback.
     */
    final public void get(String url, Callback callback) {
        Request.Builder request = new Request.Builder();
        request.url(url);
        Request builtRequest = request.build();
        httpClient.newCall(builtRequest).enqueue(callback);
    }

    /**
     * The derived client uses an 11-second connect and a 5-second write limit, and keeps the
     * shared client's 10-second read limit. MultiCallback is passed where OkHttp takes a Callback.
     */
    final public void getWithShortTimeout(final String url, final MultiCallback callback) {
        OkHttpClient.Builder shortTimeoutBuilder = httpClient.newBuilder();
        shortTimeoutBuilder.connectTimeout(11000, TimeUnit.MILLISECONDS);
        shortTimeoutBuilder.writeTimeout(5000, TimeUnit.MILLISECONDS);
        OkHttpClient shortTimeoutClient = shortTimeoutBuilder.build();

        Request.Builder request = new Request.Builder();
        request.url(url);
        Request builtRequest = request.build();
        shortTimeoutClient.newCall(builtRequest).enqueue(callback);
    }

    /**
     * Posts a multipart form in which each parameter becomes a UTF-8 field. When imageData is
     * present, it is added as a part named "File" with file name "File.jpg" and type image/jpg,
     * and all timeouts are 15 seconds. Parameters must be non-null because their entries are
     * iterated. With no parameters and no image, the method throws IllegalStateException instead
     * of sending.
     */
    public final void uploadFile(String url, Callback callback, byte[] imageData, HashMap<String, String> parameters) {
        OkHttpClient.Builder builder = httpClient.newBuilder();
        builder.connectTimeout(15, TimeUnit.SECONDS);
        builder.readTimeout(15, TimeUnit.SECONDS);
        builder.writeTimeout(15, TimeUnit.SECONDS);

        builder.build();
        OkHttpClient client;

        // When the user setting enables it, the client gets an SSL socket factory built around the
        // platform default X509 trust manager. If that setup throws, the error is logged and the
        // builder keeps its existing TLS settings.
        if (ClientSession.INSTANCE.getUserSetting().POSANGFileUploadTrustAllEnabledAndroid()) {
            builder = httpClient.newBuilder();

            try {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load the platform's default trusted
                // certificates.
                trustManagerFactory.init((KeyStore) null);
                TrustManager trustManager = null;
                for (TrustManager candidate : trustManagerFactory.getTrustManagers()) {
                    if (candidate instanceof X509TrustManager) {
                        trustManager = candidate;
                        break;
                    }
                }
                if (trustManager == null) {
                    throw new IllegalStateException("No X509TrustManager available");
                }
                SSLContext sslContext = SSLContext.getInstance("SSL");
                sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());

                final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                X509TrustManager x509TrustManager = (X509TrustManager) trustManager;

                if (sslSocketFactory == null) {
                    throw new NullPointerException("sslSocketFactory == null");
                }
                if (x509TrustManager == null) {
                    throw new NullPointerException("trustManager == null");
                }
                builder.sslSocketFactory(sslSocketFactory, x509TrustManager);
            } catch (Exception e) {
                e.printStackTrace();
            }

            builder.connectTimeout(15, TimeUnit.SECONDS);
            builder.readTimeout(15, TimeUnit.SECONDS);
            builder.writeTimeout(15, TimeUnit.SECONDS);

            client = builder.build();

        } else {
            builder = httpClient.newBuilder();
            builder.connectTimeout(15, TimeUnit.SECONDS);
            builder.readTimeout(15, TimeUnit.SECONDS);
            builder.writeTimeout(15, TimeUnit.SECONDS);
            client = builder.build();
        }

        // A fresh random UUID boundary per request keeps part separators from matching body
        // content.
        String boundary = UUID.randomUUID().toString();
        ArrayList parts = new ArrayList();
        ByteString boundaryBytes = ByteString.encodeUtf8(boundary);
        MediaType formType = MultipartBody.FORM;
        if (formType == null) {
            throw new NullPointerException("type == null");
        } else if (!formType.type().equals("multipart")) {
            throw new IllegalArgumentException("multipart != " + formType);
        } else {

            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                String key = entry.getKey();
                byte[] bytes = entry.getValue().getBytes(StandardCharsets.UTF_8);
                // Each field is sent with no file name and no content type, as a plain form value.
                parts.add(MultipartBody.Part.createFormData(key, null, RequestBody.create(null, bytes)));
            }

            if (imageData != null) {
                String fileName = "File" + ".jpg";
                parts.add(MultipartBody.Part.createFormData("File", fileName, RequestBody.create(JPG_MEDIA_TYPE, imageData)));
            }

            if (!parts.isEmpty()) {
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder(boundaryBytes.utf8()).setType(MultipartBody.FORM);
                for (Object part : parts) multipartBuilder.addPart((MultipartBody.Part) part);
                MultipartBody multipartBody = multipartBuilder.build();
                Request request = null;

                // A non-empty referer from the user setting takes priority and is sent as both
                // Origin and Referer. Otherwise, fixed addresses are chosen by environment: one
                // for values 1 and 2, another for 3.
                if (ClientSession.INSTANCE.getUserSetting().POSANGFileUploadReferer() != null && !ClientSession.INSTANCE.getUserSetting().POSANGFileUploadReferer().isEmpty()) {
                    Request.Builder requestBuilder = new Request.Builder();
                    String referer = ClientSession.INSTANCE.getUserSetting().POSANGFileUploadReferer();
                    requestBuilder.header("Origin", referer);
                    requestBuilder.header("Referer", referer);
                    requestBuilder.url(url);
                    requestBuilder.method("POST", multipartBody);
                    request = requestBuilder.build();

                } else if (ExtendedApplication.appSettings.environment == 2 || ExtendedApplication.appSettings.environment == 1) {
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.header("Origin", "https://uat.trading-portal.example/");
                    requestBuilder.header("Referer", "https://uat.trading-portal.example/");
                    requestBuilder.url(url);
                    requestBuilder.method("POST", multipartBody);
                    request = requestBuilder.build();

                } else if (ExtendedApplication.appSettings.environment == 3) {
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.header("Origin", "https://www.trading-portal.example/");
                    requestBuilder.header("Referer", "https://www.trading-portal.example/");
                    requestBuilder.url(url);
                    requestBuilder.method("POST", multipartBody);
                    request = requestBuilder.build();
                }

                client.newCall(request).enqueue(callback);
            } else {
                throw new IllegalStateException("Multipart body must have at least one part.");
            }
        }
    }
}
