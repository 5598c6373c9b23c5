/*
 * Counts quick taps on a view and, on the third, opens a dialog with version details in a
 * multi-line editable field. Each constructor fixes the host and its mode. onTouch counts only
 * finger-up events and starts over at 1 when more than the system double-tap timeout has passed
 * since the previous tap. Mode 0 builds the text from the session's version name and three
 * metadata values, while the other modes take it from the app info helper. Every touch event is
 * consumed by returning true.
 */
package app.auth.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import hk.com.lanberel.LanberelAuthenticator.LanberelSettingView;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.AppInfo;
import hk.com.lanberel.ui.fragment.LanberelSettingFragment;
import hk.com.lanberel.ui.fragment.SettingFragment;
import app.session.AppSession;

/**
 * Opens a version dialog on the third quick tap. `mode` selects the host type that `target` is
 * cast to: 0 for `LanberelSettingView`, 1 for `LanberelSettingFragment`, 2 for `SettingFragment`.
 */
public final class VersionTapListener implements View.OnTouchListener {

        public final Handler handler;
        /**
         * Quick taps in the current run; a gap longer than the double-tap timeout restarts the
         * count at 1.
         */
        public int tapCount;
        /**
         * Time of the previous tap in milliseconds; starting at 0 makes the first tap always count
         * as 1.
         */
        public long lastTapTime;
        public final int mode;
        /**
         * Host of the type given by mode, cast back to that type on the third tap.
         */
        public final Object target;



        public VersionTapListener(LanberelSettingView target) {
            this.target = target;
            handler = new Handler();
            tapCount = 0;
            lastTapTime = 0;
            mode = 0;
        }

        public VersionTapListener(LanberelSettingFragment target) {
            this.target = target;
            handler = new Handler();
            tapCount = 0;
            lastTapTime = 0;
            mode = 1;
        }

        public VersionTapListener(SettingFragment target) {
            this.target = target;
            handler = new Handler();
            tapCount = 0;
            lastTapTime = 0;
            mode = 2;
        }

        // A triple tap shows the version details in a dialog
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (mode) {
                case 0:
                // Only finger-up events count, so each tap is counted once.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    handler.removeCallbacksAndMessages(null);
                    // If the timeout were 300 ms, taps at 0, 200 and 450 ms count 1, 2, 3 and open
                    // the dialog; a tap 400 ms after the previous one starts again at 1.
                    if (System.currentTimeMillis() - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
                        tapCount++;
                    } else {
                        tapCount = 1;
                    }
                    lastTapTime = System.currentTimeMillis();
                    // Only exactly 3 opens the dialog: a fourth quick tap makes 4 and opens
                    // nothing until a pause resets the count.
                    if (tapCount == 3) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(((LanberelSettingView)target).getContext());
                        builder.setTitle(R.string.setting_version_no);
                        TextView textView = new EditText(((LanberelSettingView)target).getContext());
                        textView.setSingleLine(false);
                        textView.setMinLines(4);
                        // An EditText typed as TextView holds several lines of text, with no enter
                        // action offered by the keyboard.
                        textView.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                        AppSession.getInstance();
                        Context context = ((LanberelSettingView)target).getContext();
                        String versionText;
                        // Built under the session class's lock; if the package lookup throws
                        // NameNotFoundException, the dialog shows empty text.
                        synchronized (AppSession.class) {
                            try {
                                context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                                // Each line ends in a carriage return and line feed: the version
                                // name first, then three values read by key from the app's
                                // metadata.
                                versionText = AppSession.versionName + " \r\n"
                                        + "Version Hash :  " + AppSession.getMetaData(context, "AYVersionHash") + "\r\n"
                                        + "Build PC :  " + AppSession.getMetaData(context, "AYBuildPC") + "\r\n"
                                        + "Build Time :  " + AppSession.getMetaData(context, "AYBuildDateTime") + "\r\n";
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                                versionText = "";
                            }
                        }
                        textView.setText(versionText);
                        // Not cancelable, so back or an outside touch does not close the dialog;
                        // only the OK button does.
                        builder.setCancelable(false);
                        builder.setView(textView);
                        builder.setPositiveButton(android.R.string.ok, new DialogActionListener(1));
                        builder.show();
                    }
                }
                return true;
                case 1:
                    // Same counting as mode 0; the dialog uses the fragment's activity, a title
                    // read through the application context, and text from the app info helper.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        handler.removeCallbacksAndMessages(null);
                        if (System.currentTimeMillis() - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
                            tapCount++;
                        } else {
                            tapCount = 1;
                        }
                        lastTapTime = System.currentTimeMillis();
                        if (tapCount == 3) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(((LanberelSettingFragment)target).getActivity());
                            builder.setTitle(ExtendedApplication.appContext.getResources()
                                    .getString(R.string.settingview_version_text));
                            TextView textView = new EditText(((LanberelSettingFragment)target).getActivity());
                            textView.setSingleLine(false);
                            textView.setMinLines(4);
                            textView.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                            String versionText = AppInfo.getVersionInfo();
                            textView.setText(versionText);
                            builder.setCancelable(false);
                            builder.setView(textView);
                            builder.setPositiveButton(android.R.string.ok, new DialogActionListener(9));
                            builder.show();
                        }
                    }
                    return true;
                default:
                    // Mode 2, and any other value, behaves as mode 1 but with the other fragment
                    // type and its own dialog listener.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        handler.removeCallbacksAndMessages(null);
                        if (System.currentTimeMillis() - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
                            tapCount++;
                        } else {
                            tapCount = 1;
                        }
                        lastTapTime = System.currentTimeMillis();
                        if (tapCount == 3) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(((SettingFragment)target).getActivity());
                            builder.setTitle(ExtendedApplication.appContext.getResources()
                                    .getString(R.string.settingview_version_text));
                            TextView textView = new EditText(((SettingFragment)target).getActivity());
                            textView.setSingleLine(false);
                            textView.setMinLines(4);
                            textView.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                            String versionText = AppInfo.getVersionInfo();
                            textView.setText(versionText);
                            builder.setCancelable(false);
                            builder.setView(textView);
                            builder.setPositiveButton(android.R.string.ok, new DialogActionListener(22));
                            builder.show();
                        }
                    }
                    return true;
            }
        }
    }
