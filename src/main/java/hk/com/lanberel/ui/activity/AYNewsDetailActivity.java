package hk.com.lanberel.ui.activity;

import hk.lanberel.ketradepro.marketinfo.activities.NewsDetailActivity;

/**
 * One news story: "newsID" and "newsTitle" from the list; the story itself comes from the web API
 * data server (NewsDetailActivity).
 */
public class AYNewsDetailActivity extends NewsDetailActivity {

    /**
     * Intent flags the market-info bridge starts this screen with.
     */
    public static int launchMode = 0;
}
