/*
 * Turns taps on a settings view into hidden dialogs by counting quick consecutive releases. Each
 * ACTION_UP compares the time since the previous release with the platform double-tap timeout,
 * then either extends the tap series or starts a new one. The fixed mode chosen at construction
 * decides which tap count opens which dialog: mode 0 opens a manual server-address dialog on the
 * first tap of a series. Mode 1 shows version details on the third tap, and any other mode shows
 * pinned certificate text on the third tap. Every dialog is built from the owning fragment's
 * activity.
 */
package hk.com.lanberel.ui.fragment;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.AppInfo;
import app.auth.ui.DialogActionListener;
import app.dispatch.ClientSession;
import keys.KeyBuilder;

public final class SettingsTouchListener implements View.OnTouchListener {
    /**
     * Fixed per instance; 0 and 1 pick the server-address and version dialogs, and every other
     * value picks the certificate dialog.
     */
    public final int mode;
    public final SettingsFragment owner;
    /**
     * Never posted to here; it exists so each release can drop anything queued on it.
     */
    public final Handler handler = new Handler();
    /**
     * Length of the current run of quick releases; it restarts at 1 whenever the gap is too long.
     */
    public int tapCount;
    /**
     * Wall-clock time of the previous ACTION_UP, starting at 0 so the first release always begins
     * a new series.
     */
    public long lastTapTime;

    public SettingsTouchListener(SettingsFragment fragment, int mode) {
        this.mode = mode;
        this.tapCount = 0;
        this.lastTapTime = 0L;
        this.owner = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only releases are counted; down and move events change nothing but are still consumed by
        // the return below.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.handler.removeCallbacksAndMessages(null);

            // Example with a 300 ms timeout: releases at 0, 200 and 450 ms give counts 1, 2, 3,
            // while a release at 900 ms resets the count to 1. A fourth quick release gives 4, so
            // the triple-tap dialogs open once per series.
            if (System.currentTimeMillis() - this.lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
                this.tapCount++;
            } else {
                this.tapCount = 1;
            }

            this.lastTapTime = System.currentTimeMillis();

            switch (this.mode) {
                case 0:
                    // Single tap: let the user enter a trade server address manually
                    if (this.tapCount == 1) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
                        LayoutInflater inflater = owner.getActivity().getLayoutInflater();
                        View dialogView = inflater.inflate(R.layout.dialog_manual_input_ip, null);
                        TextView textView = (TextView) dialogView.findViewById(R.id.current_serverhost);
                        // The current default trade server address is shown above the inputs for
                        // reference.
                        textView.setText(ClientSession.INSTANCE.getDefaultTradeServerAddress());
                        builder.setView(dialogView);
                        builder.setTitle(ExtendedApplication.appContext.getResources().getString(R.string.settingview_manual_input_ip_text));

                        EditText ipField = (EditText) dialogView.findViewById(R.id.ip_value);
                        EditText portField = (EditText) dialogView.findViewById(R.id.port_value);
                        // OK passes both input fields to ManualIpSaveListener; no other button is
                        // set, so back or an outside tap closes without it.
                        builder.setPositiveButton(android.R.string.ok, new ManualIpSaveListener(this, ipField, portField, 1));

                        AlertDialog dialog = builder.show();
                        // The title view is looked up only after show(), once the dialog has built
                        // its views, and the platform alertTitle id is resolved by name at
                        // runtime.
                        TextView titleText = (TextView) dialog.findViewById(
                                dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null));
                        titleText.setTextColor(owner.getResources().getColor(R.color.theme1_setting_version_dialog_title_color));
                    }
                    break;
                case 1:
                    // Triple tap: show version details
                    if (this.tapCount == 3) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
                        builder.setTitle(ExtendedApplication.appContext.getResources().getString(R.string.settingview_version_text));
                        // An EditText is used as the body so the multi-line text can be scrolled
                        // and selected; the no-enter IME flag keeps the keyboard from offering an
                        // enter action.
                        TextView versionView = new EditText(owner.getActivity());
                        versionView.setSingleLine(false);
                        versionView.setMinLines(4);
                        versionView.setTextSize(14.0F);
                        versionView.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                        versionView.setText(AppInfo.getVersionInfo());
                        // Not cancelable, so only OK closes it.
                        builder.setCancelable(false);
                        builder.setView(versionView);
                        builder.setPositiveButton(android.R.string.ok, new DialogActionListener(16));

                        AlertDialog dialog = builder.show();
                        TextView titleText = (TextView) dialog.findViewById(
                                dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null));
                        titleText.setTextColor(owner.getResources().getColor(R.color.theme1_setting_version_dialog_title_color));
                    }
                    break;
                default:
                    // Triple tap: show the current and previous pinned certificates
                    if (this.tapCount == 3) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity());
                        builder.setTitle(ExtendedApplication.appContext.getResources().getString(R.string.settingview_pinned_cert_title_text));
                        String pinnedCert = AppInfo.getPinnedCert();
                        // Stays empty when there is no pinned certificate; the old certificate is
                        // added only when a current one exists.
                        String certText = "";
                        if (pinnedCert != null) {
                            certText = "" + AppInfo.getPinnedCert();
                            if (AppInfo.getOldPinnedCert() != null) {
                                // Result is the current certificate, then the old-certificate
                                // label, a blank line and the old certificate.
                                certText = KeyBuilder.builderOf(certText)
                                        .append(ExtendedApplication.appContext.getResources()
                                                .getString(R.string.settingview_old_pinned_cert_text)).append("\n\n")
                                        .append(AppInfo.getOldPinnedCert()).toString();
                            }
                        }
                        TextView certView = new EditText(owner.getActivity());
                        certView.setSingleLine(false);
                        certView.setMinLines(20);
                        certView.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                        certView.setText(certText);
                        builder.setCancelable(false);
                        builder.setView(certView);
                        builder.setPositiveButton(android.R.string.ok, new DialogActionListener(17));

                        AlertDialog dialog = builder.show();
                        TextView titleText = (TextView) dialog.findViewById(
                                dialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null));
                        titleText.setTextColor(owner.getResources().getColor(R.color.theme1_setting_version_dialog_title_color));
                    }
                    break;
            }
        }
        // Returning true consumes every touch event, so the view's own touch and click handling
        // never runs.
        return true;
    }
}
