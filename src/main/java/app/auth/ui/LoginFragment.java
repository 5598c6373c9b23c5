/*
 * Shows one list row per stored soft-token account with its current one-time code, read from
 * AccountDb and computed through OtpUriHandler.computePin. updateList rebuilds the row entries
 * from the database and recomputes codes. A PeriodicTimeTicker is created in onResume, stopped in
 * onPause, and reports through FragmentCallbacks. Time-based rows are recomputed on every
 * updateList call. Counter-based rows keep a placeholder until showNextPin advances their counter
 * and schedules the code to be cleared. The list view, adapter and current instance live in static
 * fields that each creation replaces.
 */
package app.auth.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.session.AppSession;
import hk.com.lanberel.LanberelAuthenticator.CountdownIndicator;
import hk.com.lanberel.LanberelAuthenticator.LanberelDisclaimerActivity;
import hk.com.lanberel.LanberelAuthenticator.LanberelFragmentMainActivity;
import hk.com.lanberel.istar.trade.R;
import ui.dispatch.DispatchRunnable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The soft-token list: one row per stored account with its current one-time code. Time-based
 * codes are recomputed at every period change (PeriodicTimeTicker); counter-based ones when the
 * row's "next code" is used, and cleared again after two minutes.
 */
public final class LoginFragment extends Fragment {
    /**
     * Placeholder shown for counter-based rows before use and for any row whose code cannot be
     * computed.
     */
    public static final String EMPTY_PIN = "_ _ _ _ _ _";
    /**
     * Two minutes: 120 s × 1000 ms.
     */
    public static final long HOTP_PIN_LIFETIME_MS = 120000L;

    public static LoginFragment instance;
    public static TokenListView userList;
    public static TokenRowAdapter pinListAdapter;
    public static View rootView;
    public static final HashMap<String, String> cachedPins = new HashMap<>();
    public static boolean deleteMode;
    public static boolean editMode;

    public final ArrayList<TokenEntry> tokens = new ArrayList<>();
    public AccountDb accountDb;
    public TimeStepSpec timeStep = new TimeStepSpec(AppSession.otpInterval);
    public TimeCorrectionPrefs timeCorrection;
    public PeriodicTimeTicker ticker;
    public final FragmentCallbacks callbacks = new FragmentCallbacks(this);
    public double countdownPhase = 1.0;
    public boolean showCachedPins;
    public boolean countingDown;
    public boolean timerActive;
    public Intent pendingIntent;

    public LoginFragment() {
        instance = this;
    }

    /**
     * Returns the last constructed or created fragment. The constructor itself records the
     * instance, so a new one is made only when none exists yet.
     */
    public static LoginFragment getInstance() {
        if (instance == null) {
            instance = new LoginFragment();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        openDb(getActivity());
        timeStep = new TimeStepSpec(AppSession.otpInterval);
        timeCorrection = new TimeCorrectionPrefs(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userList = new TokenListView(getActivity(), null);
        userList.setOnItemClickListener(new ItemClickHandler(0));
        pinListAdapter = new TokenRowAdapter(this, getActivity(), tokens);
        userList.setAdapter(pinListAdapter);
        rootView = userList;
        // The adapter wraps the same tokens list that updateList fills, so a full reload here
        // shows the stored accounts at once.
        updateList(true);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateList(true);   // accounts added or renamed meanwhile (the account manager)
        timerActive = true;
        ticker = new PeriodicTimeTicker(timeStep, timeCorrection);
        ticker.listener = callbacks;
        ticker.run();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ticker != null) {
            // Setting cancelled and removing the queued callback stop this ticker. The next
            // onResume builds a new one.
            ticker.cancelled = true;
            ticker.handler.removeCallbacks(ticker);
        }
    }

    public void openDb(Context context) {
        // Each object is created only once, so repeated calls keep the existing database and
        // time-correction objects.
        if (accountDb == null) {
            accountDb = new AccountDb(context);
        }
        if (timeCorrection == null) {
            timeCorrection = new TimeCorrectionPrefs(context);
        }
    }

    /** Re-reads the accounts when {@code full}, then recomputes every time-based code. */
    public void updateList(boolean full) {
        // Before onCreate or openDb there is no database, so nothing is done.
        if (accountDb == null) {
            return;
        }
        if (full) {
            ArrayList<String> names = new ArrayList<>();
            accountDb.getNames(names);
            tokens.clear();
            for (String name : names) {
                TokenEntry entry = new TokenEntry(name);
                // Counter-based rows start on the placeholder and are skipped below, because
                // computing their code advances the stored counter. Recomputing them on every
                // refresh would move that counter forward each time.
                entry.nextOtpVisible = accountDb.getType(name) == OtpType.HOTP;
                entry.pin = EMPTY_PIN;
                tokens.add(entry);
            }
        }
        for (TokenEntry entry : tokens) {
            if (!entry.nextOtpVisible) {
                try {
                    entry.pin = computePin(entry.user);
                } catch (OtpGenerationException e) {
                    // A missing account or a bad secret leaves this row on the placeholder instead
                    // of stopping the loop.
                    entry.pin = EMPTY_PIN;
                }
            }
        }
        if (pinListAdapter != null) {
            pinListAdapter.notifyDataSetChanged();
        }
    }

    /** The account's code for the current period, or for its next counter value. */
    public String computePin(String name) throws OtpGenerationException {
        String secret = accountDb.getSecret(name);
        if (secret == null) {
            throw new OtpGenerationException("No account " + name);
        }
        int digits = accountDb.getDigits(name);
        if (accountDb.getType(name) == OtpType.HOTP) {
            // The counter is advanced before the code is made. A stored counter of 4 becomes 5,
            // and the code for 5 is returned.
            accountDb.incrementCounter(name);
            return OtpUriHandler.computePin(secret, accountDb.getCounter(name), digits);
        }
        // The stored correction in minutes is added as milliseconds, so 2 minutes adds 120000 ms.
        // The step is whole seconds divided by the period: 61000 ms with period 30 gives 61 / 30 =
        // 2.
        long now = System.currentTimeMillis() + timeCorrection.getTimeCorrectionMinutes() * 60000L;
        return OtpUriHandler.computePin(secret, now / 1000L / accountDb.getPeriod(name), digits);
    }

    /** Shows the next counter-based code of a row; it is cleared again after two minutes. */
    public void showNextPin(TokenEntry entry) throws OtpGenerationException {
        entry.pin = computePin(entry.user);
        pinListAdapter.notifyDataSetChanged();
        // The view's postDelayed runs the callback on the UI thread two minutes later. If
        // computePin throws, the row is unchanged and nothing is scheduled.
        userList.postDelayed(new DispatchRunnable(new LoginPinCallback(this, entry), entry.pin, 6, false),
                HOTP_PIN_LIFETIME_MS);
    }

    public void setCountdownPhase(double phase) {
        countdownPhase = phase;
        if (userList == null) {
            return;
        }
        // Only the rows currently laid out as children are touched, and rows without a
        // CountdownIndicator are skipped.
        for (int i = 0; i < userList.getChildCount(); i++) {
            View indicator = userList.getChildAt(i).findViewById(R.id.countdown_icon);
            if (indicator instanceof CountdownIndicator) {
                ((CountdownIndicator) indicator).setPhase(phase);
            }
        }
    }

    public void setCountingDown(boolean countingDown) {
        this.countingDown = countingDown;
    }

    public void renameAccount(String newName, String secret, String oldName, String certNo, String accountType) {
        // Type, counter, period and digits carry over from oldName, while certNo and accountType
        // are replaced. If oldName has no row, the defaults TOTP, 0, 30 and 6 are used and update
        // inserts a new account.
        accountDb.update(newName, secret, oldName, accountDb.getType(oldName), accountDb.getCounter(oldName), certNo,
                accountType, accountDb.getPeriod(oldName), accountDb.getDigits(oldName));
        updateList(true);
    }

    public void deleteAccount(String name) {
        accountDb.delete(name);
        updateList(true);
    }

    public void addAccountFromUri(Context context, Uri uri) {
        // Opening the database first lets this run before onCreate. A URI that saveUri rejects
        // adds nothing, but the list is still reloaded.
        openDb(context);
        new OtpUriHandler(this, accountDb).saveUri(uri);
        updateList(true);
    }

    /** Adds the account; unless the login page asked for it, the token list is opened. */
    public void addAccountAndLogin(Context context, boolean fromLogin, Uri uri, boolean refresh) {
        addAccountFromUri(context, uri);
        if (!fromLogin) {
            Intent intent = new Intent(context, LanberelFragmentMainActivity.class);
            // Needed because context may be a non-activity context, which cannot start an activity
            // outside a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void gotoDisclaimer() {
        startActivity(new Intent(getActivity(), LanberelDisclaimerActivity.class));
    }

    /** The token list; in delete mode its rows show their drag handles. */
    public static final class TokenListView extends ListView {
        public boolean dragEnabled;

        public TokenListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setDragEnabled(boolean dragEnabled) {
            this.dragEnabled = dragEnabled;
        }
    }
}
