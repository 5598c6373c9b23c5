package hk.com.lanberel.manager;

import app.callbacks.MultiCallback;
import app.dispatch.ClientSession;
import app.market.HeadersBuilder;
import app.ui.task.Callback;
import app.ui.task.DialogCloseListener;
import app.ui.task.HelpWebViewClient;
import app.ui.task.MediaType;
import app.ui.task.OtpRefreshClickListener;
import app.ui.task.OtpUriHandler;
import app.ui.task.PhoneLinkHost;
import app.ui.task.ShowTokenClickListener;
import app.ui.task.TokenEntry;
import app.ui.task.UploadCallback;
import app.ui.task.XmlRequest;
import hk.com.lanberel.ExtendedApplication;
import http.HttpUtils;
import okio.ByteString;
import platform.TlsPlatform;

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

    public ShowTokenClickListener httpClient;

    public NetworkClient() {
        try {

            TokenEntry builder = new TokenEntry();
            builder.connectTimeout(10, TimeUnit.SECONDS);
            builder.readTimeout = HttpUtils.durationMillis(10, TimeUnit.SECONDS);
            builder.writeTimeout(10, TimeUnit.SECONDS);

            this.httpClient = new ShowTokenClickListener(builder);

        } catch (Throwable t) {
            this.httpClient = new ShowTokenClickListener();
        }
    }

    final public void get(String url, Callback callback) {
        DialogCloseListener request = new DialogCloseListener();
        request.url(url);
        PhoneLinkHost builtRequest = request.build();
        ShowTokenClickListener client = this.httpClient;
        OtpUriHandler.newCall(client, builtRequest).enqueue(callback);
    }

    final public void getWithShortTimeout(final String url, final MultiCallback callback) {
        ShowTokenClickListener baseClient = this.httpClient;
        TokenEntry shortTimeoutBuilder = new TokenEntry(baseClient);
        shortTimeoutBuilder.connectTimeout(11000, TimeUnit.MILLISECONDS);
        shortTimeoutBuilder.writeTimeout(5000, TimeUnit.MILLISECONDS);
        ShowTokenClickListener shortTimeoutClient = new ShowTokenClickListener(shortTimeoutBuilder);

        DialogCloseListener request = new DialogCloseListener();
        request.url(url);
        PhoneLinkHost builtRequest = request.build();
        OtpUriHandler.newCall(shortTimeoutClient, builtRequest).enqueue(callback);
    }

    public final void uploadFile(String url, UploadCallback callback, byte[] imageData, HashMap<String, String> parameters) {
        ShowTokenClickListener baseClient = this.httpClient;
        TokenEntry builder = new TokenEntry(baseClient);
        builder.connectTimeout(15, TimeUnit.SECONDS);
        builder.readTimeout = HttpUtils.durationMillis(15, TimeUnit.SECONDS);
        builder.writeTimeout(15, TimeUnit.SECONDS);

        new ShowTokenClickListener(builder);
        ShowTokenClickListener client;

        if (ClientSession.TradeServerConfig.getUserSetting().POSANGFileUploadTrustAllEnabledAndroid()) {
            ShowTokenClickListener baseClient2 = this.httpClient;
            builder = new TokenEntry(baseClient2);

            try {
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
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
                X509TrustManager trustManager2 = (X509TrustManager) trustManager;

                if (sslSocketFactory == null) {
                    throw new NullPointerException("sslSocketFactory == null");
                }
                if (trustManager2 == null) {
                    throw new NullPointerException("trustManager == null");
                }
                builder.sslSocketFactory = sslSocketFactory;
                builder.certificateChainCleaner = TlsPlatform.get().buildCertificateChainCleaner(trustManager2);
            } catch (Exception e) {
                e.printStackTrace();
            }

            builder.connectTimeout(15, TimeUnit.SECONDS);
            builder.readTimeout = HttpUtils.durationMillis(15, TimeUnit.SECONDS);
            builder.writeTimeout(15, TimeUnit.SECONDS);

            client = new ShowTokenClickListener(builder);

        } else {
            ShowTokenClickListener baseClient2 = this.httpClient;
            builder = new TokenEntry(baseClient2);
            builder.connectTimeout(15, TimeUnit.SECONDS);
            builder.readTimeout = HttpUtils.durationMillis(15, TimeUnit.SECONDS);
            builder.writeTimeout(15, TimeUnit.SECONDS);
            client = new ShowTokenClickListener(builder);
        }

        String fileName = UUID.randomUUID().toString();
        MediaType mediaType = OtpRefreshClickListener.FORM;
        ArrayList arrayList = new ArrayList();
        ByteString fileNameBS = ByteString.encodeUtf8(fileName);
        MediaType formType = OtpRefreshClickListener.FORM;
        if (formType == null) {
            throw new NullPointerException("type == null");
        } else if (!formType.type.equals("multipart")) {
            throw new IllegalArgumentException("multipart != " + formType);
        } else {

            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                String key = entry.getKey();
                byte[] bytes = entry.getValue().getBytes(HttpUtils.UTF_8);
                int length = bytes.length;
                if (((long) 0 | length) < 0 || 0 > length || length - 0 < length) {
                    throw new ArrayIndexOutOfBoundsException();
                }
                arrayList.add(XmlRequest.createFormData(key, null, new HelpWebViewClient(null, bytes.length, bytes)));
            }

            if (imageData != null) {
                MediaType DEFAULT_MEDIA_TYPE = JPG_MEDIA_TYPE;
                String fileName3 = "File" + ".jpg";

                byte[] bArr = imageData;
                int length = bArr.length;
                byte[] emptyBuffer = HttpUtils.EMPTY_BYTES;
                if (((long) 0 | length) < 0 || 0 > length || length - 0 < length) {
                    throw new ArrayIndexOutOfBoundsException();
                }
                arrayList.add(XmlRequest.createFormData("File", fileName3, new HelpWebViewClient(DEFAULT_MEDIA_TYPE, imageData.length, imageData)));
            }

            if (!arrayList.isEmpty()) {
                OtpRefreshClickListener multipartBody = new OtpRefreshClickListener(fileNameBS, arrayList);
                PhoneLinkHost phoneLinkHost = null;

                if (ClientSession.TradeServerConfig.getUserSetting().POSANGFileUploadReferer() != null && !ClientSession.TradeServerConfig.getUserSetting().POSANGFileUploadReferer().isEmpty()) {
                    DialogCloseListener requestBuilder = new DialogCloseListener();
                    String POSANGFileUploadReferer = ClientSession.TradeServerConfig.getUserSetting().POSANGFileUploadReferer();
                    HeadersBuilder headers = requestBuilder.headers;
                    HeadersBuilder.checkNameAndValue("Origin", POSANGFileUploadReferer);
                    headers.set("Origin", POSANGFileUploadReferer);
                    String POSANGFileUploadReferer2 = ClientSession.TradeServerConfig.getUserSetting().POSANGFileUploadReferer();
                    HeadersBuilder headers2 = requestBuilder.headers;
                    HeadersBuilder.checkNameAndValue("Referer", POSANGFileUploadReferer2);
                    headers2.set("Referer", POSANGFileUploadReferer2);
                    requestBuilder.url(url);
                    requestBuilder.method("POST", multipartBody);
                    phoneLinkHost = requestBuilder.build();

                } else if (ExtendedApplication.appSettings.environment == 2 || ExtendedApplication.appSettings.environment == 1) {
                    DialogCloseListener requestBuilder = new DialogCloseListener();
                    String string = "https://uat.trading-portal.example/";
                    HeadersBuilder headers = requestBuilder.headers;
                    HeadersBuilder.checkNameAndValue("Origin", string);
                    headers.set("Origin", string);
                    String string2 = "https://uat.trading-portal.example/";
                    HeadersBuilder headers2 = requestBuilder.headers;
                    HeadersBuilder.checkNameAndValue("Referer", string2);
                    headers2.set("Referer", string2);
                    requestBuilder.url(url);
                    requestBuilder.method("POST", multipartBody);
                    phoneLinkHost = requestBuilder.build();

                } else if (ExtendedApplication.appSettings.environment == 3) {
                    DialogCloseListener requestBuilder = new DialogCloseListener();
                    String string3 = "https://www.trading-portal.example/";
                    HeadersBuilder headers = requestBuilder.headers;
                    HeadersBuilder.checkNameAndValue("Origin", string3);
                    headers.set("Origin", string3);
                    String string4 = "https://www.trading-portal.example/";
                    HeadersBuilder headers2 = requestBuilder.headers;
                    HeadersBuilder.checkNameAndValue("Referer", string4);
                    headers2.set("Referer", string4);
                    requestBuilder.url(url);
                    requestBuilder.method("POST", multipartBody);
                    phoneLinkHost = requestBuilder.build();
                }

                OtpUriHandler.newCall(client, phoneLinkHost).enqueue(callback);
            } else {
                throw new IllegalStateException("Multipart body must have at least one part.");
            }
        }
    }
}
