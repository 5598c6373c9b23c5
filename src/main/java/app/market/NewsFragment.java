/*
 * Shows a paged list of news headlines, with a search field that switches the list to one
 * company's news. refreshMarketInfo always asks for page 1 and loadMore asks for the next page,
 * and both build their address with buildUrl from newsType, stockCode and page. Replies go to
 * handlers built around this fragment, and reloadData redraws the list from newsList, which the
 * adapter reads directly. canLoadMore ties paging to the number of rows held so far, and loading
 * and loadingMore keep a next page from being requested while a request is still out.
 */
package app.market;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.adapters.NewsListAdapter;
import app.detail.DetailHolder;
import app.handlers.ResponseHandler;
import app.marketinfo.NewsTab;
import app.news.NewsHolder;
import app.receiver.ListItemClickListener;
import app.ui.MarketInfoProvider;
import app.ui.WebServiceAuth;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.NetworkClient;
import hk.lanberel.ketradepro.marketinfo.models.News;
import marketinfo.MarketInfoSettings;

/**
 * Headlines, either market-wide or for one company (newsType Company). Pages of PAGE_SIZE come
 * from the web API data server: GET {domain}/news?type=market|company&code=&page=&lang=&auth=,
 * answered by {"hlist":[{"Id", "Hline":[{"Time","Text"}]}]}. The first page goes through
 * ResponseHandler kind 6 (NewsHolder); later pages through its default kind (DetailHolder).
 */
public class NewsFragment extends ReloadableListFragment implements TextView.OnEditorActionListener {
    /**
     * Rows in a full page: once page 2 has been asked for, at least 40 rows are needed before
     * canLoadMore offers page 3.
     */
    public static final int PAGE_SIZE = 20;

    public NewsTab newsType;
    /**
     * The last page asked for, counted from 1; refreshMarketInfo sets it back to 1 and loadMore
     * raises it before sending its request.
     */
    public int page = 1;
    // Created with the view; rows arrive only once the list exists.
    public ArrayList<News> newsList;
    public EditText searchInput;
    public ListView listView;
    public NewsListAdapter listAdapter;
    /**
     * loading marks a first-page request and loadingMore a next-page request; loadMore does
     * nothing while either is set.
     */
    public boolean loading;
    public boolean loadingMore;

    public NewsFragment() {
    }

    public NewsFragment(int i) {
        super(i);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // The view is built in code; onViewCreated looks up the ids set on the field and the list,
        // so those ids must stay the same.
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        EditText input = new EditText(getActivity());
        input.setId(R.id.search_edittext);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        root.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ListView list = new ListView(getActivity());
        list.setId(R.id.listView);
        // Height 0 with weight 1 lets the list take all the height the search field leaves.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.searchInput = (EditText) view.findViewById(R.id.search_edittext);
        this.listView = (ListView) view.findViewById(R.id.listView);
        if (this.searchInput != null) {
            this.searchInput.setOnEditorActionListener(this);
            // Prefilled with the code already chosen, so the field shows whose news is listed.
            if (this.stockCode != null) {
                this.searchInput.setText(this.stockCode);
            }
        }
        // A list that already exists is kept when the view is made again, so rows already loaded
        // stay on screen.
        if (this.newsList == null) {
            this.newsList = new ArrayList<>();
        }
        // The adapter reads newsList itself, so rows added to it appear after notifyDataSetChanged
        // in reloadData.
        this.listAdapter = new NewsListAdapter(this.newsList);
        this.listAdapter.hasLoadMore = canLoadMore();
        if (this.listView != null) {
            this.listView.setAdapter(this.listAdapter);
            this.listView.setOnItemClickListener(new ListItemClickListener(this, 17));
        }
    }

    // A typed code switches to that company's news, starting again from the first page.
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        String code = QuoteFragment.padCode(view.getText().toString().trim());   // as the quote page
        // An empty field returns false, so the key press is not consumed and the list stays as it
        // is.
        if (code.length() == 0) {
            return false;
        }
        // The Company type together with the new code makes buildUrl ask for type=company; for
        // example, typing "700" asks for code 00700.
        this.newsType = NewsTab.Company;
        this.stockCode = code;
        this.page = 1;
        view.clearFocus();
        refreshMarketInfo();
        return true;
    }

    @Override
    public void refreshMarketInfo() {
        // Paging starts over, so canLoadMore is judged against the first page again.
        this.page = 1;
        this.loading = true;
        NetworkClient.getInstance().get(buildUrl(1), new ResponseHandler(new NewsHolder(this), 6));
    }

    public void loadMore() {
        // Skips while any request is out, or when the last page came back short.
        if (this.loading || this.loadingMore || !canLoadMore()) {
            return;
        }
        this.loadingMore = true;
        // Raised before the request so that buildUrl asks for the next page, for example page 2
        // after the first.
        this.page++;
        NetworkClient.getInstance().get(buildUrl(this.page), new ResponseHandler(new DetailHolder(this, this), 7));
    }

    public void openNews(News news) {
        if (news != null) {
            MarketInfoProvider.DEFAULT.openNewsDetail(this, news);
        }
    }

    @Override
    public void reloadData() {
        if (this.listAdapter != null) {
            // hasLoadMore is recomputed after every change to the rows, so the adapter's load-more
            // state follows canLoadMore.
            this.listAdapter.hasLoadMore = canLoadMore();
            this.listAdapter.notifyDataSetChanged();
        }
    }

    public String buildUrl(int pageNo) {
        // Company news needs both the Company type and a code. Otherwise market news is asked for
        // with an empty code, as happens on NewsTabHost's page before any code is typed.
        boolean company = this.newsType == NewsTab.Company && this.stockCode != null;
        String code = company ? MarketInfoSettings.encode(this.stockCode) : "";
        return MarketInfoSettings.webApiUrl(MarketInfoProvider.DEFAULT.getWebApiDataServerDomain(), "news")
                + "?type=" + (company ? "company" : "market")
                + "&code=" + code
                + "&page=" + pageNo
                + "&lang=" + WebServiceAuth.INSTANCE.getLanberelWebServiceLanguage()
                + "&auth=" + MarketInfoSettings.encode(MarketInfoProvider.DEFAULT.getLanberelWebServiceAuthCode());
    }

    public EditText getSearchEditText() {
        return this.searchInput;
    }

    public ListView getListView() {
        return this.listView;
    }

    public ArrayList<News> getNewsArrayList() {
        return this.newsList;
    }

    // More pages are offered while every page so far came back full.
    public boolean canLoadMore() {
        // With page 1 and 20 rows this gives true, and with 15 rows it gives false. After loadMore
        // raises page to 2, it stays false until 40 rows are held.
        return this.newsList != null && this.newsList.size() >= this.page * PAGE_SIZE;
    }

    public NewsTab getListType() {
        return this.newsType;
    }

    public void setListType(NewsTab type) {
        this.newsType = type;
    }
}
