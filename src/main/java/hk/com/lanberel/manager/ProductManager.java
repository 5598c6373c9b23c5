/*
 * Opens CNMarketDetailActivity for one product from ExtendedApplication.currentActivity. The
 * product codes do not travel in the intent: they go into ConditionManager's shared state, which
 * is reset and then filled before the activity starts.
 */
package hk.com.lanberel.manager;

import android.app.Activity;
import android.content.Intent;

import condition.ConditionManager;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.ui.activity.CNMarketDetailActivity;
import hk.com.lanberel.ui.fragment.ActionBarFragment;

/**
 * Opens the market detail page of a product.
 */
public final class ProductManager {

    public static void showProductInfo(String exchangeCode, String productCode) {
        Activity activity = ExtendedApplication.currentActivity;
        // With no current activity there is nothing to start from, so the call returns and
        // ConditionManager keeps its earlier values.
        if (activity == null)
            return;
        // The reset comes before the two setters so that it cannot clear them.
        ConditionManager.getInstance().reset();
        ConditionManager.getInstance().setProduct_code(productCode);
        ConditionManager.getInstance().setExchange_code(exchangeCode);
        Intent intent = new Intent(activity, CNMarketDetailActivity.class);
        // The action bar gets back and right buttons but no menu; "fromSearch" marks the launch as
        // coming from a search.
        intent.putExtra(ActionBarFragment.KEY_SHOW_BACK, true);
        intent.putExtra(ActionBarFragment.KEY_SHOW_RIGHT, true);
        intent.putExtra(ActionBarFragment.KEY_SHOW_MENU, false);
        intent.putExtra("fromSearch", true);
        activity.startActivity(intent);
    }
}
