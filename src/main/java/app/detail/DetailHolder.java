package app.detail;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import app.market.ActionRunnable;
import app.market.NewsFragment;
import hk.lanberel.ketradepro.marketinfo.models.News;

/**
 * Target of ResponseHandler kinds 1 (news detail, data = the "n" object) and default (a further
 * page of headlines, data = the "hlist" array). update is called once data is set.
 */
public class DetailHolder {
    public final Object owner;
    public final NewsFragment fragment;
    public Object data;

    public DetailHolder(Object owner, NewsFragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    /**
     * Appends a page of headlines to the fragment's list (same fields as the first page: Id and
     * the first Hline's Time and Text), then redraws it on the main thread as action 12.
     */
    public void update(Boolean loaded) {
        if (!loaded.booleanValue() || !(this.data instanceof JSONArray) || this.fragment == null) {
            return;
        }
        JSONArray headlines = (JSONArray) this.data;
        final ArrayList<News> page = new ArrayList<>();
        for (int i = 0; i < headlines.length(); i++) {
            News news = new News();
            try {
                news.setId(headlines.getJSONObject(i).getString("Id"));
                news.setDate(headlines.getJSONObject(i).getJSONArray("Hline").getJSONObject(0).getString("Time"));
                news.setTitle(headlines.getJSONObject(i).getJSONArray("Hline").getJSONObject(0).getString("Text"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            page.add(news);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DetailHolder.this.fragment.newsList.addAll(page);
                new ActionRunnable(DetailHolder.this, 12).run();
            }
        });
    }
}
