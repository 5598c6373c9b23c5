/*
 * Builds a scrollable page of headline, time and body in code, shows the headline from the
 * launching intent at once, then asks the news web API for the story. The reply goes to a
 * NewsDetailHolder through a ResponseHandler, and reloadData copies the holder's parsed JSONObject
 * into the three text views, so those views must exist before reloadData runs.
 */
package hk.lanberel.ketradepro.marketinfo.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONObject;

import app.handlers.ResponseHandler;
import app.ui.MarketInfoProvider;
import app.ui.WebServiceAuth;
import detail.NewsDetailHolder;
import hk.com.lanberel.manager.NetworkClient;
import marketinfo.MarketInfoSettings;

/**
 * Shows one news story. Extras "newsID" and "newsTitle"; the story comes from
 * GET {domain}/news/detail?id=&lang=&auth=, answered by {"n":{"Id","Time","Hline","Content"}}.
 */
public class NewsDetailActivity extends Activity {
    public NewsDetailHolder holder;
    public TextView titleView;
    public TextView dateView;
    public TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(24, 24, 24, 24);
        this.titleView = new TextView(this);
        this.titleView.setTextSize(18f);
        this.dateView = new TextView(this);
        this.contentView = new TextView(this);
        page.addView(this.titleView);
        page.addView(this.dateView);
        page.addView(this.contentView);
        // The ScrollView wraps the whole column, so a long story scrolls together with its
        // headline.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(page);
        setContentView(scroll);

        String title = getIntent().getStringExtra("newsTitle");
        // Shown straight away so the page has a title before the request returns; a missing extra
        // shows empty text.
        this.titleView.setText(title == null ? "" : title);
        String id = getIntent().getStringExtra("newsID");
        this.holder = new NewsDetailHolder(this);
        // id and auth code are URL-encoded; the language value is appended as returned.
        String url = MarketInfoSettings.webApiUrl(MarketInfoProvider.DEFAULT.getWebApiDataServerDomain(), "news/detail")
                + "?id=" + MarketInfoSettings.encode(id)
                + "&lang=" + WebServiceAuth.INSTANCE.getLanberelWebServiceLanguage()
                + "&auth=" + MarketInfoSettings.encode(MarketInfoProvider.DEFAULT.getLanberelWebServiceAuthCode());
        NetworkClient.getInstance().get(url, new ResponseHandler(this.holder, 1));
    }

    // Runs on the main thread once the story has arrived; a missing field keeps what is shown.
    public void reloadData() {
        // Returns early when data is not yet set or is of another type, leaving the page as built.
        if (!(this.holder.data instanceof JSONObject)) {
            return;
        }
        JSONObject story = (JSONObject) this.holder.data;
        // Only the headline is checked with has, so the intent's title stays when the story
        // carries no Hline.
        if (story.has("Hline")) {
            this.titleView.setText(story.optString("Hline"));
        }
        this.dateView.setText(story.optString("Time"));
        this.contentView.setText(story.optString("Content"));
    }
}
