/*
 * Shows the after-login home screen: a grid of nine menu entries, each an icon with a title
 * string, whose clicks go to ListItemClickListener with code 10. The screen also has login and
 * setting buttons and a version label. onCreateView inflates the layout once and returns the same
 * view after that, while onActivityCreated rebuilds the grid items and listeners each time it
 * runs.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import app.drawer.KimengGridAdapter;
import app.drawer.KimengGridItem;
import app.fragment.BaseFragment;
import app.receiver.ListItemClickListener;
import hk.com.lanberel.ISTARImages;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.AppInfo;

import java.util.ArrayList;

public final class HomeAfterLoginFragment extends BaseFragment
{
    /**
     * The inflated view, kept for the fragment's lifetime so that later onCreateView calls return
     * it instead of inflating again.
     */
    public View cachedView;

    public HomeAfterLoginFragment()
    {
    }

    public HomeAfterLoginFragment(int mode)
    {
    }

    @Override
    public final void initViews()
    {
    }

    @Override
    public final void resumeChildren()
    {
    }

    @Override
    public final void pauseChildren()
    {
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        Activity activity = getActivity();

        // Grid positions follow insertion order: watchlist 0, buy/sell 1, quote 2, portfolio 3,
        // order journal 4, pending order 5, IPO 6, cash in/out 7 and setting 8, as their string
        // resources name them.
        final ArrayList<KimengGridItem> items = new ArrayList<>();

        KimengGridAdapter adapter = new KimengGridAdapter(activity, R.layout.cell_kimeng_custom_grid_after_login, items);

        Bitmap icon = ISTARImages.watchlistIcon;
        String title = getString(R.string.leftdrawer_watchlist_title_text);
        items.add(new KimengGridItem(title, icon));

        icon = ISTARImages.buySellIcon;
        title = getString(R.string.leftdrawer_bs_title_text);
        items.add(new KimengGridItem(title, icon));

        icon = ISTARImages.quoteIcon;
        title = getString(R.string.leftdrawer_quote_title_text);
        items.add(new KimengGridItem(title, icon));


        icon = ISTARImages.portfolioIcon;
        title = getString(R.string.leftdrawer_accountprofolio_title_text);
        items.add(new KimengGridItem(title, icon));

        icon = ISTARImages.orderJournalIcon;
        title = getString(R.string.leftdrawer_orderjournal_title_text);
        items.add(new KimengGridItem(title, icon));

        icon = ISTARImages.pendingOrderIcon;
        title = getString(R.string.leftdrawer_pendingorder_title_text);
        items.add(new KimengGridItem(title, icon));


        icon = ISTARImages.ipoIcon;
        title = getString(R.string.leftdrawer_ipoapplist_title_text);
        items.add(new KimengGridItem(title, icon));

        icon = ISTARImages.cashInOutIcon;
        title = getString(R.string.leftdrawer_cashinout_title_text);
        items.add(new KimengGridItem(title, icon));



        icon = ISTARImages.settingIcon;
        title = getString(R.string.leftdrawer_setting_title_text);
        items.add(new KimengGridItem(title, icon));

        // Assign adapter to List
        GridView gridView = (GridView) getView().findViewById(R.id.kimengHomeGridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new ListItemClickListener(this, 10));

        // Both buttons are looked up in the activity, not in this fragment's view, and either may
        // be missing. The login button gets code 0 and the setting button code 1, and each is
        // wired on its own null check.
        Button loginButton = (Button) activity.findViewById(R.id.loginButton);
        Button settingButton = (Button) activity.findViewById(R.id.settingButton);
        if (loginButton != null)
            loginButton.setOnClickListener(new HomeAfterLoginClickListener(this, 0));
            if (settingButton != null) {
                settingButton.setOnClickListener(new HomeAfterLoginClickListener(this, 1));

        }
        // The version view must exist in the layout; its text comes from AppInfo.getVersionText.
        TextView versionTextView = (TextView) getView().findViewById(R.id.versionNumberTextView);
        versionTextView.setText(AppInfo.getVersionText());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (cachedView != null)
        {
            // A View can have only one parent, and Android throws IllegalStateException when a
            // view that still has one is added to another container, so the cached view is
            // detached from its old container before it is returned.
            ViewGroup parent = (ViewGroup) cachedView.getParent();
            if (parent != null)
                parent.removeView(cachedView);
        }
        else
            cachedView = inflater.inflate(R.layout.view_kimeng_home_after_login, container, false);

        return cachedView;
    }

    @Override
    public final void onStart()
    {
        super.onStart();

        Bundle args = this.getArguments();
    }
}
