/*
 * Abstract base for the app's screens: it fixes the locale, theme and UI mode before any content
 * is built, then runs onCreate in a set order. That order is theme, superclass creation,
 * registering the activity as top context, inflating the subclass layout (which also wires
 * window-inset padding for the action and footer bars), initViews, and finally an optional prompt
 * taken from an intent extra. onResume re-applies the locale, binds a logged-in client session to
 * this screen, and lazily creates the static fingerprint helper that every instance and the static
 * checkFingerprint share. The progress dialog is created once per instance and reused by the show
 * and dismiss methods, which either act at once or post the work to the UI thread.
 */
package hk.com.lanberel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.internal.InsetsPaddingListener;

import app.auth.ui.DialogActionListener;

import app.market.EventHandler;

import app.identify.IdentifyCallback;

import app.callbacks.MultiCallback;

import core.AppContext;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import app.fingerprint.FingerprintHelper;
import app.fingerprint.core.FingerprintIdentifier;
import app.fingerprint.events.ExceptionListener;
import global.AGlobal;
import androidx.core.os.CancellationSignal;
import app.security.RootDetector;
import app.text.StringFormatter;
import androidx.core.view.ViewCompat;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.ColorManager;
import hk.com.lanberel.manager.UiHelper;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.manager.PreferencesHelper;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.ui.fragment.CNActionBarFragment;
import hk.com.lanberel.ui.fragment.FooterBarFragment;
import hk.com.lanberel.ui.fragment.MenuBarFragment;
import hk.com.lanberel.ui.fragment.UOBOBottomNavigationBarFragment;
import hk.com.lanberel.ui.fragment.UobsChoiceListener;

import app.dispatch.ClientSession;

import app.fragment.ActivityTask;
import app.fragment.BaseFragment;
import app.fragment.DialogShowTask;
import app.fragment.ExitClickListener;
import app.fragment.ListActionListener;

public abstract class ExtendedActivity extends Activity implements EventHandler, ListActionListener, UobsChoiceListener {

    // key fileds to use in Intent's extra
    public final static String messagePromptKey;
    /**
     * When false, isMultiClientAccount returns false without consulting the session, so
     * updateAccountCode leaves the action bar's account label alone.
     */
    public boolean clientSelectionEnabled = true;
    /**
     * Static, so a single helper is shared across all activities; it is created on the first
     * resume or the first checkFingerprint call, and both creation sites set the same options
     * before init.
     */
    public static FingerprintHelper fingerprintHelper;
    /**
     * Built lazily by showProgressDialog and kept for the activity's lifetime, so the message
     * passed on the first call stays in place and message arguments on later calls are ignored.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Replaced on each showFingerprintDialog call, so it holds only the most recently built
     * dialog.
     */
    public Dialog fingerprintDialog;

    static {
        StringBuilder builder = new StringBuilder();
        // The key is computed once, when the class loads, from ExtendedApplication.appContext plus
        // a fixed suffix.
        messagePromptKey = StringFormatter.concat(ExtendedApplication.appContext, builder, ".MESSAGE_PROMPT");
    }

    public ExtendedActivity() {
        AGlobal.getAGlobal();
        getClass().toString();
    }

    @Override
    public final void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // The override is overwritten with the base resources' full current configuration and only
        // the caller's uiMode is put back, so every other field, the locale included, follows the
        // base context; a null override is passed through untouched.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // From Android O the locale is applied by wrapping the base context here; older versions
        // apply it to the activity in onCreate instead.
        super.attachBaseContext(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? LanguageManager.INSTANCE.applyLocale(newBase) : newBase);
    }

    public void closeActivity() {
        finish();
    }

    public abstract void initViews();

    /**
     * Subclasses return a layout id; the default 0 makes onCreate skip setContentView, leaving the
     * subclass to build its views in initViews.
     */
    public int getLayoutResourceId() {
        return 0;
    }

    public ActionBarFragment getActionBarFragment() {

        // An empty slot returns null, and if the fragment in this slot is not an ActionBarFragment
        // the failed cast is caught and null is returned as well.
        try {
            Fragment fragment = getFragmentManager().findFragmentById(R.id.actionbarFragment);
            if (fragment != null)
                return (ActionBarFragment) fragment;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public CNActionBarFragment getCNActionBarFragment() {

        try {
            // Reads the same slot as getActionBarFragment; closeDrawer tries that method first and
            // falls back to this one.
            Fragment fragment = getFragmentManager().findFragmentById(R.id.actionbarFragment);
            if (fragment != null)
                return (CNActionBarFragment) fragment;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public FooterBarFragment getFooterBarFragment() {
        // Unlike the action bar getters, this lookup has no try block, so a fragment of another
        // type throws to the caller instead of giving null.
        BaseFragment fragment = (BaseFragment) getFragmentManager().findFragmentById(R.id.footbarFragment);
        if (fragment != null)
            return (FooterBarFragment) fragment;
        return null;
    }

    public MenuBarFragment getMenuBarFragment() {
        BaseFragment fragment = (BaseFragment) getFragmentManager().findFragmentById(R.id.menubarFragment);
        if (fragment != null)
            return (MenuBarFragment) fragment;
        return null;
    }

    public UOBOBottomNavigationBarFragment getUOBOBottomNavigationBarFragment() {

        try {
            Fragment fragment = getFragmentManager().findFragmentById(R.id.bottomNavigationBarFragment);
            if (fragment != null)
                return (UOBOBottomNavigationBarFragment) fragment;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setFooterVisible(boolean visible) {
        BaseFragment footerBarFragment = getFooterBarFragment();
        // Does nothing when the current layout has no footer fragment.
        if (footerBarFragment != null)
            footerBarFragment.setVisible(visible);

    }

    /**
     * Adjust padding of the action bar and the footer bar to the window insets
     */
    public void setupBarInsets() {
        try {
            // Each bar gets its own insets listener plus a task posted to run after the view is
            // laid out; exceptions in this block are swallowed so the footer step below still
            // runs.
            final View actionBarFragmentView = findViewById(R.id.actionbarFragment);
            // A layout without an action bar still gets the footer's inset handling below.
            if (actionBarFragmentView != null) {
                InsetsPaddingListener listener = new InsetsPaddingListener(15);
                ViewCompat.setOnApplyWindowInsetsListener(actionBarFragmentView, listener);
                actionBarFragmentView.post(new com.google.android.material.bottomappbar.RequestInsetsTask(actionBarFragmentView, 3));
            }

        } catch (Exception e) {
        }

        try {
            final View footerbarFragmentView = findViewById(R.id.footbarFragment);
            // Returning here only skips the footer step; the action bar step above has already
            // run.
            if (footerbarFragmentView == null)
                return;

            InsetsPaddingListener footerDecorator = new InsetsPaddingListener(16);
            ViewCompat.setOnApplyWindowInsetsListener(footerbarFragmentView, footerDecorator);
            footerbarFragmentView.post(new com.google.android.material.bottomappbar.RequestInsetsTask(footerbarFragmentView, 4));
        } catch (Exception e) {
        }
    }

    public boolean isInsideDrawer() {
        try {
            // True only when the current content view contains the main drawer layout id.
            if (findViewById(R.id.mainDrawerLayout) != null)
                return true;
        } catch (Throwable e) {
            // do nothing
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Before Android O, attachBaseContext does not wrap the context, so the locale is applied
        // to this activity here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            LanguageManager.INSTANCE.applyLocale(this);
        }

        ColorManager colorManager = ColorManager.INSTANCE;
        // The active colour theme is set before super.onCreate so the window and every view
        // inflated afterwards use it.
        super.setTheme(colorManager.getActiveAndroidTheme());

        AGlobal.getAGlobal();
        getClass().toString();
        getClass().toString();
        setTheme(colorManager.getActiveAndroidTheme());
        super.onCreate(savedInstanceState);
        // Registered as the top context once creation has run; onPause unregisters it again.
        ExtendedApplication.activityTracker.setTopActivityContext(this);

        // This goes through the overridden setContentView, which also installs the bar inset
        // listeners, so a subclass that returns 0 and builds its views another way gets no inset
        // padding unless it calls setupBarInsets itself.
        if (getLayoutResourceId() != 0) {
            setContentView(getLayoutResourceId());
        }


        // Runs after the layout is set so subclasses can look up views by id.
        initViews();

        String promptMessage = getIntent().getStringExtra(messagePromptKey);
        // For example, an intent started with extra messagePromptKey = "Session expired" shows
        // that text once the screen is built; without the extra nothing is shown.
        if (promptMessage != null) {
            UiHelper.showPrompt(this, promptMessage);
        }
    }

    @Override
    public void onPause() {
        // keep the screen content out of the recent-apps preview
        if (ExtendedApplication.hideInRecents)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // The flag is added before super.onPause, and onResume clears it again, so it is set only
        // from pause until the next resume.
        super.onPause();
        ExtendedApplication.activityTracker.unRegisterContext();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // The locale is re-applied on every resume, not only at creation.
        LanguageManager.INSTANCE.applyLocale(this);

        try {
            // Only a logged-in session is pointed at this screen as its UI context; any failure
            // while reaching the session is ignored.
            ClientSession session = ClientSession.INSTANCE;
            if (session.isLoggedIn()) {
                session.setUIContext(this);
            }
        } catch (Exception e) {
            // do nothing, ClientSession might not be created yet
        }

        if (ExtendedApplication.hideInRecents)
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

        getClass().toString();
        if (fingerprintHelper == null) {
            Context appContext = getApplicationContext();
            // The helper is built with the application context, so the shared static does not keep
            // this activity alive.
            fingerprintHelper = new FingerprintHelper(appContext);
            fingerprintHelper.setSupportAndroidL(true);
            fingerprintHelper.setExceptionListener(new androidx.emoji2.text.FingerprintExceptionListener(23));
            fingerprintHelper.init();
        }

        if (fingerprintHelper.isFingerprintChanged()) {
            // drop all saved preferences when the enrolled fingerprints have changed
            PreferencesHelper.INSTANCE.getDefaultSharedPreferences().edit().clear().commit();
            AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Dialog);
            builder.setMessage(getString(R.string.fingerprint_changed));
            builder.setPositiveButton(R.string.alert_ok_title, new ExitClickListener(this, 0));
            // Shown through runOnUiThread; the OK button's ExitClickListener is bound to this
            // activity.
            runOnUiThread(new DialogShowTask(builder, 0));
        }

        // The root check runs only while the tracker reports this activity as live, and only for
        // one specific package name.
        if (ExtendedApplication.activityTracker.isLive(this) && getPackageName().equals("hk.com.lanberel.rhb.trade.de")) {
            Context context = getApplicationContext();
            RootDetector rootChecker = new RootDetector(context);

            if (rootChecker.isRooted()) {
                showRootWarning(this, R.string.root_device_encounter);
            }
        }

    }

    public static void showMessageDialog(Activity activity, int messageResource) {
        // Static so any Activity can use it; a null activity shows nothing.
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Holo_Dialog);

            builder.setMessage(messageResource);
            builder.setPositiveButton(R.string.alert_ok_title, new DialogActionListener(25));
            activity.runOnUiThread(new DialogShowTask(builder, 2));
        }
    }

    public final void closeDrawer() {
        DrawerLayout drawerLayout;

        // Uses the activity behind the ActionBarFragment first, then the CNActionBarFragment; when
        // neither bar is present, no drawer is closed even if one exists.
        if (getActionBarFragment() != null) {
            drawerLayout = (DrawerLayout) getActionBarFragment().getActivity().findViewById(R.id.mainDrawerLayout);
            if (drawerLayout != null)
                drawerLayout.closeDrawers();
        } else if (getCNActionBarFragment() != null) {
            drawerLayout = (DrawerLayout) getCNActionBarFragment().getActivity().findViewById(R.id.mainDrawerLayout);
            if (drawerLayout != null)
                drawerLayout.closeDrawers();
        }
    }

    public final void updateAccountCode(String accountCode) {

        try {
            ClientSession session = ClientSession.INSTANCE;
            // The code is stored on the session first. A failure inside the label update, such as
            // a missing action bar, is swallowed and the ForceReload broadcast still goes out;
            // only a failure in setting the code skips the broadcast.
            session.setClientAccCode(accountCode);

            try {
                if (isMultiClientAccount()) {
                    ActionBarFragment actionBarFragment = getActionBarFragment();
                    try {
                        session.getClientAccCode();
                        actionBarFragment.clientAccCodeTextView.setText(session.getClientAccCode());
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            } catch (Throwable t) {
                //do nothing
            }

            AppContext.getGlobalContext().sendBroadcast(new Intent("ForceReload"));
        } catch (Throwable t) {
            //do nothing
        }
    }

    public final boolean isMultiClientAccount() {
        if (clientSelectionEnabled == false) {
            return false;
        }

        try {
            ClientSession session = ClientSession.INSTANCE;
            // For example, managed codes {A, B} give true and a single code gives false; any
            // exception, such as a missing auth response, also gives false.
            if (session.isLoggedIn() && session.getClientAuthResponse().isUserAuth() && session.getClientAuthResponse().managed_client_codes().length > 1) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable t) {
            return false;
        }
    }

    public void setClientSelectionEnabled(boolean clientSelectionEnabled) {
        this.clientSelectionEnabled = clientSelectionEnabled;
    }

    public final void showFingerprintDialog() {
        // Each call builds a new untitled dialog with a transparent background;
        // setCancelable(false) stops the back key and outside taps from dismissing it, leaving the
        // Cancel button's ScreenClickListener to receive the click.
        fingerprintDialog = new Dialog(this);
        fingerprintDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fingerprintDialog.setContentView(R.layout.view_fingerprint_dialog);
        fingerprintDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        fingerprintDialog.setCancelable(false);
        TextView textView = (TextView) fingerprintDialog.findViewById(R.id.fingerprint_textview);
        textView.setText(R.string.login_fringerprint_message_finger_print_caption3);
        Button button = (Button) fingerprintDialog.findViewById(R.id.fingerprint_button);
        button.setText(R.string.alert_cancel_title);
        button.setOnClickListener(new androidx.appcompat.app.ScreenClickListener(this, 26));
        fingerprintDialog.show();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Inset listeners are wired right after inflation because the bar views must exist before
        // findViewById can reach them.
        setupBarInsets();
    }	

    public final void showProgressDialog(boolean immediately, String... messages) {
        try {

            if (progressDialog == null) {
                int themeResId = R.style.loading_dialog;

                // the dialog is attached to the top-most parent activity
                Activity activity = this;
                while (activity.getParent() != null)
                    activity = activity.getParent();
                // The default loading text is set first and is replaced by messages[0] when one is
                // given; any further messages are ignored.
                progressDialog = new ProgressDialog(activity, themeResId);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getString(R.string.loading));
                if (messages.length > 0)
                    progressDialog.setMessage(messages[0]);
            }
            // An already visible dialog is not shown again, so repeated calls do not stack.
            if (progressDialog.isShowing())
                return;

            // With immediately set, the dialog is shown on the calling thread; otherwise the show
            // is posted to the UI thread through ActivityTask.
            if (immediately) {
                showProgress();
            } else {
                runOnUiThread(new ActivityTask(this, 1));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void showProgress() {
        try {
            // Relies on showProgressDialog having created progressDialog; if it is null, the
            // resulting exception is caught and printed.
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void showRootWarning(Activity activity, int messageResource) {
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Holo_Dialog);

            builder.setMessage(messageResource);
            // Same dialog shape as showMessageDialog, but OK is handled by an ExitClickListener
            // bound to this activity instead of a DialogActionListener.
            builder.setPositiveButton(R.string.alert_ok_title, new ExitClickListener(this, 1));
            activity.runOnUiThread(new DialogShowTask(builder, 1));
        }
    }

    /**
     * Shows the loading spinner; screens that load on resume call this when the user setting asks
     * for a loading indicator.
     */
    public void showLoading(boolean immediately, String... messages) {
        showProgressDialog(immediately, messages);
    }

    public final void hideProgressDialog(boolean immediately) {
        // Alias for dismissProgressDialog.
        dismissProgressDialog(immediately);
    }

    public final void dismissProgressDialog(boolean immediately) {
        try {

            // Nothing is done when no dialog was created or it is already hidden; the instance
            // itself is kept for reuse.
            if (progressDialog == null || !progressDialog.isShowing())
                return;

            if (immediately) {
                progressDialog.dismiss();
            } else {
                runOnUiThread(new ActivityTask(this, 0));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void checkFingerprint(Context appContext, int callbackType) {
        // Instance form that passes this activity to the static check.
        checkFingerprint(this, appContext, callbackType);
    }

    /** The check for any screen: the authenticator's PIN keypad is a plain activity. */
    public static void checkFingerprint(Activity activity, Context appContext, int callbackType) {
        // Same lazy setup as in onResume, taken when a check runs before any screen has resumed.
        if (fingerprintHelper == null) {
            fingerprintHelper = new FingerprintHelper(appContext);
            fingerprintHelper.setSupportAndroidL(true);
            fingerprintHelper.setExceptionListener(new androidx.emoji2.text.FingerprintExceptionListener(24));
            fingerprintHelper.init();
        }

        IdentifyCallback callback = new IdentifyCallback(activity, callbackType, appContext);
        // Authentication starts only when the helper reports fingerprint use as enabled; the
        // identifier's callback, stopped flag and attempt count are reset before each start.
        if (fingerprintHelper.isFingerprintEnable()) {
            FingerprintIdentifier identifier = fingerprintHelper.identifier;
            identifier.maxAttempts = 60;
            identifier.callback = callback;
            identifier.stopped = false;
            identifier.attempts = 0;
            try {
                // On unsupported hardware the check ends here and the callback is never invoked.
                if (!FingerprintIdentifier.isSupported()) {
                    return;
                }
                identifier.cryptoObject = new FingerprintManagerCompat.CryptoObject((javax.crypto.Cipher) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A fresh CancellationSignal is stored on the identifier so the running request
                // can be cancelled later; if authenticate throws, the exception listener is told
                // and then the identifier's failure path runs.
                CancellationSignal cancelSignal = identifier.cancelSignal = new CancellationSignal();
                identifier.manager.authenticate(identifier.cryptoObject, cancelSignal, new MultiCallback(identifier, 26));
            } catch (Throwable e) {
                ExceptionListener exceptionListener = identifier.exceptionListener;
                if (exceptionListener != null) {
                    exceptionListener.onException(e);
                }
                identifier.onFailed(false);
            }
        }
    }
}
