package hk.com.lanberel.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callbacks.MultiCallback;
import app.fragment.BaseFragment;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.AppInfo;
import hk.com.lanberel.manager.NetworkClient;
import hk.com.lanberel.ui.ExtendedActivity;

/**
 * The connection settings: the trade server row (manuInputIPandPortView, a tap opens the manual
 * address dialog) shows only when the server's system features allow manual input and nobody is
 * logged in (MultiCallback kind 7); three taps on the version show its details and on the
 * certificate row the pinned certificates (SettingsTouchListener 0-2).
 */
public class SettingsFragment extends BaseFragment {
    public TextView serverTextView;
    public TextView versionTextView;
    public TextView certificateTextView;

    public static String systemFeatureUrl() {
        return ExtendedApplication.appSettings.serverUrl + "/file/system_feature.xml";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        serverTextView = addRow(root, context.getString(R.string.settingview_manual_input_ip_text));
        serverTextView.setId(R.id.manuInputIPandPortView);
        serverTextView.setVisibility(View.GONE);
        // the build details show on three quick taps (SettingsTouchListener 1)
        versionTextView = addRow(root, AppInfo.getVersionText());
        versionTextView.setOnTouchListener(new SettingsTouchListener(this, 1));
        certificateTextView = addRow(root, context.getString(R.string.settingview_pinned_cert_title_text));
        certificateTextView.setOnTouchListener(new SettingsTouchListener(this, 2));
        return root;
    }

    public TextView addRow(LinearLayout root, String text) {
        TextView row = new TextView(root.getContext());
        row.setPadding(16, 24, 16, 24);
        row.setText(text);
        root.addView(row);
        return row;
    }

    @Override
    public void initViews() {
        loadSystemFeatures();
    }

    /** Asks the server which settings it allows; the reply shows or hides the server row. */
    public void loadSystemFeatures() {
        ((ExtendedActivity) getActivity()).showProgressDialog(false);
        NetworkClient.getInstance().get(systemFeatureUrl(), new MultiCallback(this, 7));
    }
}
