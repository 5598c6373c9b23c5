package hk.com.lanberel.ui.fragment;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.UiHelper;

/**
 * OK of the manual trade server dialog (mode 1): stores the typed host and port, which the
 * session uses from its next connection (preferences trade_server_host / trade_server_port). An
 * empty host clears the setting, so the default server is used again.
 */
public final class ManualIpSaveListener implements DialogInterface.OnClickListener {
    public final SettingsTouchListener owner;
    public final EditText ipField;
    public final EditText portField;
    public final int mode;

    public ManualIpSaveListener(SettingsTouchListener owner, EditText ipField, EditText portField, int mode) {
        this.owner = owner;
        this.ipField = ipField;
        this.portField = portField;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String host = ipField.getText().toString().trim();
        String port = portField.getText().toString().trim();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ExtendedApplication.appContext).edit();
        if (host.length() == 0) {
            editor.remove("trade_server_host").remove("trade_server_port");
        } else {
            editor.putString("trade_server_host", host);
            if (port.length() > 0) {
                editor.putString("trade_server_port", port);
            } else {
                editor.remove("trade_server_port");
            }
        }
        editor.commit();
        dialog.dismiss();
        UiHelper.showMessage(owner.owner.getActivity(), R.string.settingview_manual_input_ip_text);
    }
}
