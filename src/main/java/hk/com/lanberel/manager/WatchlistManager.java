package hk.com.lanberel.manager;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.xml.model.WatchlistModel;

/**
 * The watchlists, each kept as a JSON file in the app's files directory under its name.
 */
public final class WatchlistManager {

    public static final WatchlistManager instance = new WatchlistManager();

    public static final String FILE_NAME = "watchlist";

    /** Name of the watchlist on screen. */
    public static String currentName = FILE_NAME;

    private WatchlistManager() {
    }

    /** The file of the named watchlist; no name means the default one. */
    public static String toPath(String name) {
        String file = (name == null || name.isEmpty()) ? FILE_NAME : name;
        return new File(ExtendedApplication.appContext.getFilesDir(), file + ".json").getPath();
    }

    /** The watchlist stored in the file, empty when there is none. */
    public WatchlistModel load(String path) {
        File file = new File(path);
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                WatchlistModel model = new Gson().fromJson(reader, WatchlistModel.class);
                if (model != null) {
                    return model;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        WatchlistModel model = new WatchlistModel();
        model.initEmpty();
        return model;
    }

    /** Writes the watchlist to the file. */
    public void save(WatchlistModel watchlist, String path) {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8)) {
            new Gson().toJson(watchlist, writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The watchlist on screen. */
    public WatchlistModel getWatchList() {
        return load(toPath(currentName));
    }

    /** Adds the product to the watchlist in the file, saving it when it was not there yet. */
    public void add(String exchangeCode, String productCode, String detail, String extraDetail, String path) {
        WatchlistModel watchlist = load(path);
        if (watchlist.addProduct(exchangeCode, productCode, detail, extraDetail)) {
            save(watchlist, path);
        }
    }

    /**
     * Replaces the watchlists with the server's copy: each key is a watchlist name holding an
     * array of {exchange_code, product_code} entries.
     */
    public void update(JSONObject lists) {
        Iterator<String> names = lists.keys();
        while (names.hasNext()) {
            String name = names.next();
            JSONArray entries = lists.optJSONArray(name);
            if (entries == null) {
                continue;
            }
            WatchlistModel watchlist = new WatchlistModel();
            watchlist.initEmpty();
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.optJSONObject(i);
                if (entry != null) {
                    watchlist.addProduct(entry.optString("exchange_code"), entry.optString("product_code"), null, null);
                }
            }
            save(watchlist, toPath(name));
        }
    }
}
