/*
 * Shows a list of news items from the parent NewsFragment in a NewsAdapter and opens
 * CNNewsDetailActivity for a tapped item. onViewCreated builds the adapter, registers a kind 0
 * ListItemClickListener that sends taps back to loadMore or openNews, and sets up a WebView that
 * is shown only on the company web page tab. A non-empty productcode argument switches the list to
 * company news for that stock and refreshes it. reloadData refills the same adapter, so
 * onViewCreated must have run before it is called.
 */
package app.receiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import hk.lanberel.ketradepro.marketinfo.models.News;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.AppInfo;
import hk.com.lanberel.manager.UiHelper;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.ui.cn.activity.CNNewsDetailActivity;
import hk.com.lanberel.ui.fragment.ActionBarFragment;

import java.util.ArrayList;

import app.drawer.NewsAdapter;

import app.market.NewsFragment;

import app.marketinfo.NewsTab;

public final class NewsListFragment extends NewsFragment
{
    /**
     * Stays null until onViewCreated; reloadData and the kind 0 click listener both read it.
     */
    public NewsAdapter adapter;

    /**
     * The public no-argument constructor lets the framework re-create the fragment.
     */
    public NewsListFragment() {}

    /**
     * The empty Bundle ensures getArguments() is non-null in onViewCreated, where productcode then
     * falls back to "".
     */
    public static NewsListFragment newInstance() {
        final NewsListFragment fragment = new NewsListFragment(0);
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public final void openNews(final News news) {
        final Activity activity = this.getActivity();
        // A null id or title is sent as "" so the detail screen always receives both extras.
        final String id = news.getId();
        final String title = news.getTitle();
        final Intent intent = new Intent(activity, CNNewsDetailActivity.class);
        intent.putExtra("newsID", id == null ? "" : id);
        intent.putExtra("newsTitle", title == null ? "" : title);
        intent.putExtra(ActionBarFragment.KEY_SHOW_TITLE, true);
        intent.putExtra(ActionBarFragment.KEY_SHOW_BACK, true);
        intent.putExtra(ActionBarFragment.KEY_SHOW_MENU, false);
        activity.startActivity(intent);
    }

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_cn_news_list, viewGroup, false);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle bundle) {
        super.onViewCreated(view, bundle);
        String url = "";
        // Defaults to "" when the argument is missing, which keeps the list in its normal mode
        // below.
        final String productCode = this.getArguments().getString("productcode", "");
        final ArrayList<News> newsArrayList = this.getNewsArrayList();
        final boolean canLoadMore = this.canLoadMore();
        final NewsAdapter newsAdapter = new NewsAdapter(newsArrayList);
        // canLoadMore is copied to the adapter before the adapter is attached to the list.
        newsAdapter.hasLoadMore = canLoadMore;
        this.adapter = newsAdapter;
        this.getListView().setAdapter(this.adapter);
        // The lookup may return null when the layout has no such view, so every later use of the
        // WebView is guarded.
        final WebView myWebView = (WebView)this.getView().findViewById(R.id.newsWebview);
        if (myWebView != null) {
            myWebView.setVisibility(View.GONE);
        }
        // The web view is GONE by default and VISIBLE only on the CompanyWebPage tab,
        // where the top bar is hidden.
        if (this.getListType() == NewsTab.CompanyWebPage && myWebView != null) {
            myWebView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.top_layout).setVisibility(View.GONE);
            UiHelper.configureWebView(myWebView, this.getActivity());
            final String linkQuery = "&app_id=" + this.getActivity().getPackageName() + "&device_id=" + AppInfo.getUniqueId() + "&model=" + AppInfo.getDeviceModel();
            // The locale maps eng to en, big5 to tc and gb to sc. Any other locale leaves url as "",
            // so only the query suffix is loaded.
            if (LanguageManager.INSTANCE.getWebserviceLocale().equals("eng")) {
                url = "https://ws.tradeportal.example:9443/r/rd?platform=Android&id=8&lang=en";
            }
            else if (LanguageManager.INSTANCE.getWebserviceLocale().equals("big5")) {
                url = "https://ws.tradeportal.example:9443/r/rd?platform=Android&id=8&lang=tc";
            }
            else if (LanguageManager.INSTANCE.getWebserviceLocale().equals("gb")) {
                url = "https://ws.tradeportal.example:9443/r/rd?platform=Android&id=8&lang=sc";
            }
            myWebView.loadUrl(url + linkQuery);
            // DOM storage, wide viewport, overview mode and JavaScript are set after loadUrl has
            // been called.
            myWebView.getSettings().setDomStorageEnabled(true);
            myWebView.setInitialScale(1);
            myWebView.getSettings().setLoadWithOverviewMode(true);
            myWebView.getSettings().setUseWideViewPort(true);
            myWebView.getSettings().setJavaScriptEnabled(true);
            myWebView.setWebChromeClient(new NewsWebChromeClient(0));
        }
        // This check runs after the WebView branch, so the WebView decision uses the list type
        // from before it is switched to Company here.
        if (!productCode.isEmpty()) {
            this.setListType(NewsTab.Company);
            view.findViewById(R.id.top_layout).setVisibility(View.GONE);
            this.setStockCode(this.getArguments().getString("productcode"));
            this.refreshMarketInfo();
        }
        // Theme value 100 gets the white rounded search-box background; any other theme gets the
        // black one.
        if (SettingManager.INSTANCE.getThemeSetting() == 100) {
            this.getSearchEditText().setBackgroundResource(R.drawable.round_corner_background_whitecolor);
        }
        else {
            this.getSearchEditText().setBackgroundResource(R.drawable.round_corner_background_blackcolor);
        }
        // Kind 0 makes ListItemClickListener cast this fragment back and call loadMore or
        // openNews.
        this.getListView().setOnItemClickListener(new ListItemClickListener(this, 0));
    }

    @Override
    public final void reloadData() {
        final NewsAdapter adapter = this.adapter;
        final ArrayList<News> newsArrayList = this.getNewsArrayList();
        adapter.hasLoadMore = this.canLoadMore();
        adapter.setItems(newsArrayList);
    }

    /**
     * Used by newInstance; the int argument is ignored.
     */
    public NewsListFragment(final int ignored) {}
}
