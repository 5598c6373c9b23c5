package hk.com.lanberel.ui.fragment;

import android.content.IntentFilter;

import app.receiver.BroadcastDispatcher;
import util.ReceiverUtils;

/**
 * Footer whose right-hand text is replaced by each "AYUpdateDisclaimerAction" broadcast
 * (BroadcastDispatcher kind 16) while its view exists.
 */
public class SecFooterBarFragment extends FooterBarFragment {

    public BroadcastDispatcher disclaimerReceiver;

    @Override
    public void initViews() {
        super.initViews();
        disclaimerReceiver = new BroadcastDispatcher(this, 16);
        ReceiverUtils.registerReceiver(getActivity(), disclaimerReceiver, new IntentFilter("AYUpdateDisclaimerAction"));
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(disclaimerReceiver);
        super.onDestroyView();
    }
}
