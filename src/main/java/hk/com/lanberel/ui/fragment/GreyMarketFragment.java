package hk.com.lanberel.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Pieces of the grey market page that live outside its fragment class.
 */
public final class GreyMarketFragment {

    private GreyMarketFragment() {
    }

    /**
     * "GreyMarketUpdateOrderInfo": another screen hands the grey market page an order (extra
     * "orderInfo", the same JSON the page's script sends), which goes into its order input.
     */
    public static final class Receiver extends BroadcastReceiver {
        public final GreyMarketWebFragment fragment;

        public Receiver(GreyMarketWebFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String orderInfo = intent.getStringExtra("orderInfo");
            if ("GreyMarketUpdateOrderInfo".equals(intent.getAction()) && orderInfo != null) {
                fragment.applyWebOrder(orderInfo);
            }
        }
    }
}
