package hk.com.lanberel.LanberelAuthenticator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import app.auth.ui.LoginFragment;
import app.dialog.ActionCountDownTimer;
import app.session.AppSession;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.LanguageManager;

/**
 * The unlocked authenticator: the token list. After five idle minutes it locks again and asks
 * for the PIN (ActionCountDownTimer kind 2). Opened with action "delete_user" after the PIN
 * was confirmed for a deletion, it deletes the chosen account. Its menu opens the authenticator's
 * other pages: the QR scanner (started with "scanQRcode"), the registration page, the settings,
 * the list's delete mode (each row's delete button, ActionClickListener 1) and the account manager.
 */
public final class LanberelFragmentMainActivity extends Activity {
    public static final long IDLE_TIMEOUT_MS = 5 * 60 * 1000L;

    public static CountDownTimer idleTimer;
    public static CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSession.sessionExpired = false;
        AppSession.initSession(this);
        setContentView(new LanberelPinListView(this, null));
        // one idle timer at a time: the list opened last is the one that locks
        if (idleTimer != null) {
            idleTimer.cancel();
        }
        idleTimer = countDownTimer = new ActionCountDownTimer(this, IDLE_TIMEOUT_MS, 2);
        idleTimer.start();
        if ("delete_user".equals(getIntent().getAction()) && AppSession.getInstance().getUserToBeDelete() != null) {
            LoginFragment fragment = LoginFragment.getInstance();
            fragment.openDb(this);
            fragment.deleteAccount(String.valueOf(AppSession.getInstance().getUserToBeDelete()));
            AppSession.getInstance().setUserToBeDelete(null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, R.string.menu_scan_qrcode);
        menu.add(0, 2, 0, R.string.menu_register_token);
        menu.add(0, 3, 0, R.string.tab_settings);
        menu.add(0, 4, 0, R.string.menu_delete_token);
        menu.add(0, 5, 0, R.string.menu_manage_accounts);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            setContentView(new LanberelQRScannerView(this, null));
            sendBroadcast(new Intent("scanQRcode"));
        } else if (item.getItemId() == 2) {
            // the registration page's language: 0 English, 1 traditional, 2 simplified Chinese
            int language = LanguageManager.INSTANCE.getCurrentAppLanguage();
            startActivity(new Intent(this, LanberelRegistrationActivity.class).putExtra("language", language == 2 ? 1 : language == 3 ? 2 : 0));
        } else if (item.getItemId() == 3) {
            setContentView(new LanberelSettingView(this, null));
        } else if (item.getItemId() == 5) {
            startActivity(new Intent(this, AuthenticatorActivity.class));
        } else {
            LoginFragment.deleteMode = !LoginFragment.deleteMode;
            LoginFragment.pinListAdapter.notifyDataSetChanged();
        }
        return true;
    }

    /** Back from the scanner or the settings page shows the token list again. */
    @Override
    public void onBackPressed() {
        if (((ViewGroup) findViewById(android.R.id.content)).getChildAt(0) instanceof LanberelPinListView) {
            super.onBackPressed();
        } else {
            setContentView(new LanberelPinListView(this, null));
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        resetIdleTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (idleTimer instanceof ActionCountDownTimer && ((ActionCountDownTimer) idleTimer).target == this) {
            idleTimer.cancel();
        }
    }

    public static void resetIdleTimer() {
        if (idleTimer != null) {
            idleTimer.cancel();
            idleTimer.start();
        }
    }

    /** Locks the token list: the PIN must be entered again. */
    public void onIdleTimeout() {
        AppSession.pinMode = "C";
        startActivity(new Intent(this, LanberelInputPasswordActivity.class));
        finish();
    }
}
