/*
 * Loads one stock's company description into a scrolling text view. refreshMarketInfo registers
 * the reply receiver through MarketTabFragment, shows the progress dialog, then runs action 6 at
 * once on the calling thread.
 */
package app.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import app.handlers.ActionReceiver;
import app.marketinfo.MarketInfoManager;

/**
 * The company description (rest_api_server coinfo_enq, coinfo_type 8) for counterId, with a
 * progress dialog while it loads. The reply arrives as a "QUOTE_ENQ_CO_INFO_CALL" broadcast
 * (ActionReceiver kind 4). Argument "stockcode".
 */
public class LongDescFragment extends MarketTabFragment {
    public String counterId;
    public TextView descriptionText;

    public LongDescFragment() {
    }

    public LongDescFragment(int i) {
        super(i);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A non-null argument, even an empty one, replaces the code the page holds, and counterId
        // then mirrors it.
        if (getArguments() != null && getArguments().getString("stockcode") != null) {
            this.stockCode = getArguments().getString("stockcode");
        }
        this.counterId = this.stockCode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        ScrollView scroll = new ScrollView(getActivity());
        this.descriptionText = new TextView(getActivity());
        this.descriptionText.setPadding(24, 24, 24, 24);
        scroll.addView(this.descriptionText);
        return scroll;
    }

    @Override
    public void setStockCode(String code) {
        this.counterId = code;
        super.setStockCode(code);
    }

    @Override
    public void refreshMarketInfo() {
        this.counterId = this.stockCode;
        // Without a code, no receiver is registered and no progress dialog appears.
        if (this.counterId == null || this.counterId.length() == 0) {
            return;
        }
        // The receiver is registered before the request runs. It also replaces any receiver this
        // page registered earlier, so only one is listening for the reply.
        registerMarketReceiver(new ActionReceiver(this, 4), "QUOTE_ENQ_CO_INFO_CALL");
        MarketInfoManager.getInstance().showProgress(getActivity());
        new ActionRunnable(this, 6).run();
    }
}
