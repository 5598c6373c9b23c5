package hk.com.lanberel.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import app.fragment.BaseFragment;
import app.market.SearchDialogFragment;

import hk.com.lanberel.istar.trade.R;

/**
 * Top bar of the main screens: back, close, left drawer (menu) and right drawer buttons, a title
 * and the managed client account label. Which buttons show is read from the host intent's extras.
 */
public class ActionBarFragment extends BaseFragment {

    // The four extras a starter may set.
    public static final String KEY_SHOW_BACK = "ActionBar.showBackButton";
    public static final String KEY_SHOW_TITLE = "ActionBar.showTitle";
    public static final String KEY_SHOW_MENU = "ActionBar.showMenuButton";
    public static final String KEY_SHOW_RIGHT = "ActionBar.showRightButton";

    public View backButton;
    public View closeButton;
    public View leftDrawerButton;
    public View rightDrawerButton;
    public TextView headerTextView;
    public TextView clientAccCodeTextView;
    public ImageButton portfolioRefreshButton;
    public SearchDialogFragment searchDialog;
    /**
     * The host told about a client account switch; set by setClientAccSelectionCallbackInterface.
     */
    public FragmentListener listener;
    public boolean clientAccSelectionEnabled = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_action_bar, container, false);
    }

    @Override
    public void initViews() {
        View view = getView();
        backButton = view.findViewById(R.id.backButton);
        closeButton = view.findViewById(R.id.closeButton);
        leftDrawerButton = view.findViewById(R.id.left_button);
        rightDrawerButton = view.findViewById(R.id.right_button);
        headerTextView = (TextView) view.findViewById(R.id.headerTextView);
        clientAccCodeTextView = (TextView) view.findViewById(R.id.clientAccCodeTextView);
        portfolioRefreshButton = (ImageButton) view.findViewById(R.id.portfolioRefreshButton);

        backButton.setOnClickListener(new ActionBarClickListener(this, 0));
        closeButton.setOnClickListener(new ActionBarClickListener(this, 1));
        leftDrawerButton.setOnClickListener(new ActionBarClickListener(this, 2));
        rightDrawerButton.setOnClickListener(new ActionBarClickListener(this, 3));
        clientAccCodeTextView.setOnClickListener(new ActionBarClickListener(this, 6));

        // A detail page shows back instead of the drawer button; the main screens keep the menu.
        Intent intent = getActivity().getIntent();
        boolean showBack = intent.getBooleanExtra(KEY_SHOW_BACK, false);
        backButton.setVisibility(showBack ? View.VISIBLE : View.GONE);
        closeButton.setVisibility(intent.getBooleanExtra(KEY_SHOW_RIGHT, false) ? View.VISIBLE : View.GONE);
        setLeftDrawerVisible(intent.getBooleanExtra(KEY_SHOW_MENU, !showBack));
        setRightDrawerVisible(false);
        headerTextView.setVisibility(intent.getBooleanExtra(KEY_SHOW_TITLE, true) ? View.VISIBLE : View.INVISIBLE);
        setClientAccSelectionEnabled(clientAccSelectionEnabled);
    }

    public void setHeaderText(String title) {
        headerTextView.setText(title);
    }

    public void setBackButtonVisible(boolean visible) {
        backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The refresh button in the bar; it stays hidden until a screen asks for it to hook up its
     * own refresh.
     */
    public ImageButton getPortfolioRefreshButton() {
        portfolioRefreshButton.setVisibility(View.VISIBLE);
        return portfolioRefreshButton;
    }

    /** The menu button opens the screen's drawer, so a screen without one shows no menu button. */
    public void setLeftDrawerVisible(boolean visible) {
        leftDrawerButton.setVisibility(visible && isInsideDrawer() ? View.VISIBLE : View.GONE);
    }

    public void setRightDrawerVisible(boolean visible) {
        rightDrawerButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setClientAccSelectionEnabled(boolean enabled) {
        clientAccSelectionEnabled = enabled;
        if (clientAccCodeTextView != null) {
            clientAccCodeTextView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setClientAccSelectionCallbackInterface(FragmentListener callback) {
        listener = callback;
    }
}
