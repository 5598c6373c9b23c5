/*
 * Keeps a most-recent-first list of at most MAX_ENTRIES product keys in the default preferences
 * under PREF_KEY, stored as a JSON string array; getEntries parses it, and add rewrites all of it.
 */
package hk.com.lanberel.manager;

import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The products opened from a search, most recent first, kept in the default preferences as a
 * JSON array of "exchange:code".
 */
public final class RecentSearchManager {
    public static final RecentSearchManager instance = new RecentSearchManager();

    public static final String PREF_KEY = "recent_search";
    public static final int MAX_ENTRIES = 10;

    public ArrayList<String> getEntries() {
        ArrayList<String> entries = new ArrayList<String>();
        // A missing key reads as "[]", which gives an empty list.
        String json = PreferencesHelper.INSTANCE.getDefaultSharedPreferences().getString(PREF_KEY, "[]");
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                entries.add(array.getString(i));
            }
        } catch (JSONException e) {
            // A stored string that cannot be parsed gives the entries read so far, and the next
            // add overwrites it.
            e.printStackTrace();
        }
        return entries;
    }

    public void add(String productCode, String exchangeCode) {
        String entry = exchangeCode + ":" + productCode;
        ArrayList<String> entries = getEntries();
        // Removing an equal entry first moves a repeated product to the front instead of listing
        // it twice: with [HK:1, HK:2], add("2", "HK") gives [HK:2, HK:1].
        entries.remove(entry);
        entries.add(0, entry);
        // Trimming from the end drops the oldest entries; an eleventh entry pushes the last one
        // out.
        while (entries.size() > MAX_ENTRIES) {
            entries.remove(entries.size() - 1);
        }
        SharedPreferences.Editor editor = PreferencesHelper.INSTANCE.getDefaultSharedPreferences().edit();
        editor.putString(PREF_KEY, new JSONArray(entries).toString());
        editor.apply();
    }
}
