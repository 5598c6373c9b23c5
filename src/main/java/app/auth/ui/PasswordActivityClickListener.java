/*
 * Handles two buttons on the password entry screen. Mode 0 opens the main screen. Any other mode
 * shows a full-screen help dialog whose WebView page depends on the saved language preference. For
 * each of the three known languages it tries the first help host, then the second, then a bundled
 * network-problem page; other language values load no page. The dialog cannot be cancelled and
 * closes through its button.
 */
package app.auth.ui;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import hk.com.lanberel.LanberelAuthenticator.LanberelFragmentMainActivity;
import hk.com.lanberel.LanberelAuthenticator.LanberelInputPasswordActivity;
import hk.com.lanberel.istar.trade.R;

import java.io.IOException;

import core.AppContext;
import app.session.AppSession;

public final class PasswordActivityClickListener implements View.OnClickListener {
    public final LanberelInputPasswordActivity activity;
    public final int mode;

    public PasswordActivityClickListener(LanberelInputPasswordActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        LanberelInputPasswordActivity activity = this.activity;
        switch (mode) {
            case 0:
                // The intent is built on the application context but started from the activity.
                activity.startActivity(new Intent(activity.getApplication(), LanberelFragmentMainActivity.class));
                break;
            default: {
                final Dialog dialog = new Dialog(activity.context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.help_dialog);
                // The dialog window's attributes are copied here and widened to MATCH_PARENT in
                // both directions. They are written back only after show, at the end.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                WebView dialogWebView = (WebView) dialog.findViewById(R.id.webView_dialog);
                // JavaScript is turned on for the help pages, and HelpWebViewClient in mode 1
                // receives the WebView's page callbacks.
                dialogWebView.getSettings().setJavaScriptEnabled(true);
                dialogWebView.setWebViewClient(new HelpWebViewClient(this, 1));
                Button dialogButton = (Button) dialog.findViewById(R.id.btn_dialog);
                // Language ids: 2 = Big5, 3 = GB, 1 = English; the second server and then a local page are fallbacks
                int languageID = AppSession.getInstance().getIntPreference(AppContext.getGlobalContext(), AppSession.languageKey);
                // Only 2, 3 and 1 are matched; for any other value the WebView stays empty, but
                // the dialog still opens.
                if (languageID == 2) {
                    try {
                        // The second host is tried only when the reachability check on the first
                        // throws IOException, and the bundled page only when the second check
                        // throws too. A check that returns false loads nothing and ends the
                        // branch.
                        if (AppSession.getInstance().isUrlReachable("https://help1.example/st_doc/common/app_help.html?lang=big5&webViewMode=Y")) {
                            dialogWebView.loadUrl("https://help1.example/st_doc/common/app_help.html?lang=big5&webViewMode=Y");
                        }
                    } catch (IOException e) {
                        try {
                            if (AppSession.getInstance().isUrlReachable("https://help2.example/st_doc/common/app_help.html?lang=big5&webViewMode=Y")) {
                                dialogWebView.loadUrl("https://help2.example/st_doc/common/app_help.html?lang=big5&webViewMode=Y");
                            }
                        } catch (IOException e1) {
                            dialogWebView.loadUrl("file:///android_asset/network_problem_big5.html");
                        }
                    }
                } else if (AppSession.getInstance().getIntPreference(AppContext.getGlobalContext(), AppSession.languageKey) == 3) {
                    try {
                        if (AppSession.getInstance().isUrlReachable("https://help1.example/st_doc/common/app_help.html?lang=gb&webViewMode=Y")) {
                            dialogWebView.loadUrl("https://help1.example/st_doc/common/app_help.html?lang=gb&webViewMode=Y");
                        }
                    } catch (IOException e) {
                        try {
                            if (AppSession.getInstance().isUrlReachable("https://help2.example/st_doc/common/app_help.html?lang=gb&webViewMode=Y")) {
                                dialogWebView.loadUrl("https://help2.example/st_doc/common/app_help.html?lang=gb&webViewMode=Y");
                            }
                        } catch (IOException e1) {
                            dialogWebView.loadUrl("file:///android_asset/network_problem_gb.html");
                        }
                    }
                } else if (AppSession.getInstance().getIntPreference(AppContext.getGlobalContext(), AppSession.languageKey) == 1) {
                    try {
                        if (AppSession.getInstance().isUrlReachable("https://help1.example/st_doc/common/app_help.html?lang=eng&webViewMode=Y")) {
                            dialogWebView.loadUrl("https://help1.example/st_doc/common/app_help.html?lang=eng&webViewMode=Y");
                        }
                    } catch (IOException e) {
                        try {
                            if (AppSession.getInstance().isUrlReachable("https://help2.example/st_doc/common/app_help.html?lang=eng&webViewMode=Y")) {
                                dialogWebView.loadUrl("https://help2.example/st_doc/common/app_help.html?lang=eng&webViewMode=Y");
                            }
                        } catch (IOException e1) {
                            dialogWebView.loadUrl("file:///android_asset/network_problem_en.html");
                        }
                    }
                }
                // DialogDismissListener in mode 2 is attached to the dialog's button, the way out
                // of this non-cancelable dialog.
                dialogButton.setOnClickListener(new DialogDismissListener(dialog, 2));
                dialog.show();
                // Applying the saved attributes after show makes the dialog fill the screen.
                dialog.getWindow().setAttributes(lp);
            }
            break;
        }
    }
}
