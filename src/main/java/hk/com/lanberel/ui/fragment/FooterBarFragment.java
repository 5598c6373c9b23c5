package hk.com.lanberel.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.fragment.BaseFragment;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.activity.SecWebViewReDirectActivity;

/**
 * Bottom bar with the data-provider disclaimer text. Tapping the text opens the disclaimer page
 * when a URL has been set.
 */
public class FooterBarFragment extends BaseFragment implements View.OnClickListener {

    public static final int DISPLAY_MODE_HIDDEN = 0;
    public static final int DISPLAY_MODE_DISCLAIMER = 1;

    public TextView footerTextView;
    public TextView timeTextView;
    public String disclaimerURL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_footer_bar, container, false);
    }

    @Override
    public void initViews() {
        footerTextView = (TextView) getView().findViewById(R.id.footerTextView);
        timeTextView = (TextView) getView().findViewById(R.id.rightFooterBarTimeTextView);
        footerTextView.setOnClickListener(this);
    }

    public void setText(int resId) {
        footerTextView.setText(resId);
    }

    public void setText(String text) {
        footerTextView.setText(text);
    }

    /**
     * Shows the time of the last data update on the right side of the bar.
     */
    public void setLastUpdated(String lastUpdated) {
        timeTextView.setText(lastUpdated);
    }

    public TextView getRightFooterBarTimeTextView() {
        return timeTextView;
    }

    public void setDisclaimerURL(String url) {
        disclaimerURL = url;
    }

    /**
     * DISPLAY_MODE_HIDDEN hides the bar; any other mode shows it.
     */
    public void setDisplayMode(int mode) {
        setVisible(mode != DISPLAY_MODE_HIDDEN);
    }

    @Override
    public void onClick(View v) {
        if (disclaimerURL == null || disclaimerURL.isEmpty())
            return;
        // the disclaimer's address carries its language already, so the page that loads it as given opens it
        Intent intent = new Intent(getActivity(), SecWebViewReDirectActivity.class);
        intent.putExtra(SecWebViewReDirectActivity.EXTRA_URL, disclaimerURL);
        intent.putExtra(ActionBarFragment.KEY_SHOW_BACK, true);
        intent.putExtra(ActionBarFragment.KEY_SHOW_MENU, false);
        startActivity(intent);
    }
}
