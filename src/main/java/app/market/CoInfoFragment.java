package app.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import app.adapters.CoInfoAdapter;
import app.handlers.ActionReceiver;

/**
 * One company-info table for counterId, from rest_api_server coinfo_enq with coinfo_type. Tab
 * types 1, 2, 3 and 6 show one flat list; 4 and 5 show one partition at a time, picked with the
 * spinner. The reply arrives as a "QUOTE_ENQ_CO_INFO_CALL" broadcast (ActionReceiver kind 5).
 * Arguments: "tab_type" (int) and "stockcode".
 */
public class CoInfoFragment extends MarketTabFragment {
    public int tabType;
    public String coinfoType;
    public String counterId;
    public String[] partitions;
    public Spinner partitionSpinner;
    public ListView infoListView;
    public CoInfoAdapter infoAdapter;

    public CoInfoFragment() {
    }

    public CoInfoFragment(int tabType) {
        super(tabType);
        this.tabType = tabType;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.tabType = arguments.getInt("tab_type", this.tabType);
            // an empty code (a host not yet given its product) leaves the code set on this page
            if (arguments.getString("stockcode") != null && !arguments.getString("stockcode").isEmpty()) {
                this.stockCode = arguments.getString("stockcode");
            }
        }
        this.coinfoType = String.valueOf(this.tabType);
        this.counterId = this.stockCode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        this.partitionSpinner = new Spinner(getActivity());
        this.partitionSpinner.setVisibility(View.GONE);
        page.addView(this.partitionSpinner);
        this.infoListView = new ListView(getActivity());
        page.addView(this.infoListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return page;
    }

    @Override
    public void setStockCode(String code) {
        this.counterId = code;
        super.setStockCode(code);
    }

    @Override
    public void refreshMarketInfo() {
        this.counterId = this.stockCode;
        if (this.counterId == null || this.counterId.length() == 0) {
            return;
        }
        registerMarketReceiver(new ActionReceiver(this, 5), "QUOTE_ENQ_CO_INFO_CALL");
        new ActionRunnable(this, 7).run();
    }
}
