package com.joanzapata.pdfview;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import hk.com.lanberel.manager.NetworkClient;
import hk.com.lanberel.manager.DeviceTrustManager;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoPhillip;
import hk.lanberel.ketradepro.marketinfo.models.News;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Client of the market-data service (rest_api_server, JSON over HTTP). sendHttpRequest fetches a
 * URL off the main thread, leaves the parsed reply in resultObj and then broadcasts
 * "&lt;type&gt;_CALL" so the page that asked can read it: a CoInfoPhillip for company info, an
 * ArrayList of JSONObject for world indices, an ArrayList of News for market indexes.
 */
public final class HttpConnectionManager {
    public final String QUOTE_ENQ_CO_INFO = "QUOTE_ENQ_CO_INFO";
    public final String QUOTE_ENQ_WORLD_INDICES = "QUOTE_ENQ_WORLD_INDICES";
    public final String QUOTE_ENQ_MARKET_INDEXES = "QUOTE_ENQ_MARKET_INDEXES";

    private static final HttpConnectionManager INSTANCE = new HttpConnectionManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** The reply of the last request that succeeded; null until then. */
    public volatile Object resultObj;

    public static HttpConnectionManager getInstance() {
        return INSTANCE;
    }

    public void sendHttpRequest(Context context, final String url, final String type) {
        final Context appContext = context.getApplicationContext();
        executor.execute(() -> {
            Request request = new Request.Builder().url(url).build();
            try (Response response = client().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    return;
                }
                resultObj = parse(type, response.body().string());
                appContext.sendBroadcast(new Intent(type + "_CALL").setPackage(appContext.getPackageName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /** NetworkClient's client, checking the service's certificate with the app's DeviceTrustManager. */
    private static OkHttpClient client() throws GeneralSecurityException {
        DeviceTrustManager trust = new DeviceTrustManager();
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, new TrustManager[] {trust}, null);
        return NetworkClient.getInstance().httpClient.newBuilder().sslSocketFactory(ssl.getSocketFactory(), trust).build();
    }

    private Object parse(String type, String body) throws JSONException {
        Object json = new JSONTokener(body).nextValue();
        if (QUOTE_ENQ_CO_INFO.equals(type)) {
            JSONObject object = (JSONObject) json;
            JSONObject data = object.optJSONObject("data");
            return CoInfoPhillip.fromJson(data != null ? data : object);
        }
        JSONArray rows = json instanceof JSONArray ? (JSONArray) json : firstArray((JSONObject) json);
        ArrayList list = new ArrayList();
        Gson gson = new Gson();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            list.add(QUOTE_ENQ_MARKET_INDEXES.equals(type) ? gson.fromJson(row.toString(), News.class) : row);
        }
        return list;
    }

    /** The list of a reply wrapped in an object: "data" if present, else its first array. */
    private static JSONArray firstArray(JSONObject object) {
        JSONArray data = object.optJSONArray("data");
        if (data != null) {
            return data;
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            JSONArray array = object.optJSONArray(keys.next());
            if (array != null) {
                return array;
            }
        }
        return new JSONArray();
    }
}
