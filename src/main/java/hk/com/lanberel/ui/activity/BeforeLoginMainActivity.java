package hk.com.lanberel.ui.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import app.dispatch.ActionRunnable;
import app.drawer.LeftDrawerAdapter;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.ui.fragment.CNActionBarFragment;
import hk.com.lanberel.ui.fragment.FooterBarFragment;
import hk.com.lanberel.ui.fragment.KimengHomeFragment;
import hk.com.lanberel.ui.fragment.LeftDrawerBeforeLoginFragment;
import hk.com.lanberel.ui.fragment.NoLogoLoginFragment;
import hk.com.lanberel.ui.fragment.SecLeftDrawerBeforeLoginFragment;

/**
 * Main shell before login: action bar, content page, footer and a left drawer. Subclasses pick the
 * content through createContentFragment and the drawer rows through getLeftDrawerListViewAdapter.
 * Pages: 0 home, 1 login form, 2 settings, 3 help (a dialog over the current page).
 */
public class BeforeLoginMainActivity extends ExtendedActivity {

    public static final int PAGE_HOME = 0;
    public static final int PAGE_LOGIN = 1;
    public static final int PAGE_SETTING = 2;
    public static final int PAGE_HELP = 3;
    /** Intent extra: the page to open on (PAGE_HOME when absent). */
    public static final String EXTRA_PAGE = "page";

    public int currentPage = -1;
    /**
     * The bars and the first page are built once, after the activity's fragments can have views.
     */
    public boolean barsReady = false;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_before_login_main;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!barsReady) {
            barsReady = true;
            currentPage = getIntent().getIntExtra(EXTRA_PAGE, PAGE_HOME);
            setupBars(0);
            placeContent(createContentFragment(currentPage));
        }
    }

    /**
     * Adds the action bar, footer and drawer to whichever of their containers this layout has,
     * then commits at once so the bars can be used as soon as this returns.
     */
    public void setupBars(int position) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (findViewById(R.id.actionbarFragment) != null && fm.findFragmentById(R.id.actionbarFragment) == null) {
            // The CN screens carry the CN bar; it is an ActionBarFragment too.
            ActionBarFragment actionBar = getClass().getSimpleName().startsWith("CN") ? new CNActionBarFragment() : new ActionBarFragment();
            transaction.add(R.id.actionbarFragment, actionBar);
        }
        if (findViewById(R.id.footbarFragment) != null && fm.findFragmentById(R.id.footbarFragment) == null) {
            transaction.add(R.id.footbarFragment, new FooterBarFragment());
        }
        if (findViewById(R.id.leftDrawerFragment) != null && fm.findFragmentById(R.id.leftDrawerFragment) == null) {
            transaction.add(R.id.leftDrawerFragment, createLeftDrawerFragment());
        }
        transaction.commit();
        fm.executePendingTransactions();

        ActionBarFragment actionBar = getActionBarFragment();
        if (actionBar != null) {
            actionBar.setHeaderText(getString(R.string.app_name));
        }
        showFooter(FooterBarFragment.DISPLAY_MODE_HIDDEN);
    }

    public LeftDrawerBeforeLoginFragment createLeftDrawerFragment() {
        return new SecLeftDrawerBeforeLoginFragment();
    }

    /**
     * Rows of the left drawer; row n opens page n through selectDrawerItem.
     */
    public LeftDrawerAdapter getLeftDrawerListViewAdapter() {
        LeftDrawerAdapter adapter = new LeftDrawerAdapter(R.layout.cell_left_drawer);
        adapter.addIconItem(R.drawable.logo, getString(R.string.leftdrawer_home_title_text));
        adapter.addIconItem(R.drawable.sec_login_btn, getString(R.string.leftdrawer_login_title_text));
        adapter.addIconItem(R.drawable.home_setting, getString(R.string.leftdrawer_setting_title_text));
        adapter.addIconItem(R.drawable.home_icon6, getString(R.string.leftdrawer_help_title_text));
        return adapter;
    }

    /**
     * The fragment for the content area, or null when the subclass has placed its content itself.
     */
    public Fragment createContentFragment(int position) {
        return getFragmentForPosition(position);
    }

    public Fragment getFragmentForPosition(int position) {
        if (position == PAGE_LOGIN)
            return new NoLogoLoginFragment();
        return new KimengHomeFragment();
    }

    public void placeContent(Fragment fragment) {
        if (fragment == null || findViewById(R.id.fragment_container) == null)
            return;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // the page leaving takes its views (the login form's own loginButton) away before the
        // new page binds, which looks its buttons up in the whole activity
        transaction.setReorderingAllowed(false);
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    /**
     * 0 shows the home page, 1 the login form, 2 opens the settings screen and 3 the help dialog.
     */
    public void showPage(int page) {
        if (page == PAGE_SETTING) {
            startActivity(new Intent(this, SettingActivity.class));
            return;
        }
        if (page == PAGE_HELP) {
            new ActionRunnable(this, 4).run();
            return;
        }
        if (page == currentPage)
            return;
        currentPage = page;
        placeContent(getFragmentForPosition(page));
    }

    /** Brought back to the top (a log-out): the page asked for, the home when none is named. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showPage(intent.getIntExtra(EXTRA_PAGE, PAGE_HOME));
    }

    public void openMenuPage(int page) {
        showPage(page);
    }

    public void selectDrawerItem(int position) {
        closeDrawer();
        showPage(position);
    }

    public void showFooter(int displayMode) {
        FooterBarFragment footer = getFooterBarFragment();
        if (footer != null) {
            footer.setDisplayMode(displayMode);
            footer.setDisclaimerURL(ExtendedApplication.getDisclaimerURL());
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the login form returns to the home page before leaving the app.
        if (currentPage != PAGE_HOME && findViewById(R.id.fragment_container) != null) {
            showPage(PAGE_HOME);
            return;
        }
        super.onBackPressed();
    }
}
