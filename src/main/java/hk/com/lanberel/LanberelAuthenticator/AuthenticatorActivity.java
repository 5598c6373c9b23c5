/*
 * Lists the stored accounts with their one-time codes, reading each account's secret, type,
 * counter, period and digits from AccountDb. onResume reloads the list and starts a new
 * PeriodicTimeTicker reporting to callbacks, and onPause stops it. Time-based codes follow the
 * corrected clock. Counter-based codes change only when the next one is asked for, which advances
 * the stored counter. The static helpers write accounts back to AccountDb.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import app.auth.ui.AccountDb;
import app.auth.ui.AccountNameDialogListener;
import app.auth.ui.AuthMenuClickListener;
import app.auth.ui.AuthenticatorCallbacks;
import app.auth.ui.OtpGenerationException;
import app.auth.ui.OtpUriHandler;
import app.auth.ui.PeriodicTimeTicker;
import app.auth.ui.PinEntry;
import app.auth.ui.TimeCorrectionPrefs;
import app.auth.ui.TimeStepSpec;
import app.auth.ui.OtpType;
import app.auth.ui.TokenRowAdapter;
import app.receiver.ListItemClickListener;
import hk.com.lanberel.istar.trade.R;

import java.util.ArrayList;

/**
 * The plain authenticator screen (the token list's "Manage accounts"): every stored account with
 * its current code and a countdown. Counter-based accounts get a "next code" button instead of the
 * countdown. Its menu adds an account; a long press on an account's name renames it.
 */
public final class AuthenticatorActivity extends Activity {
    /**
     * Period in seconds for the tick schedule and for every account that saveSecret stores.
     */
    public static final int PERIOD_SECONDS = 30;

    public AccountDb accountDb;
    /**
     * computeOtp writes by position and indexOf finds positions by identity, so both depend on
     * this array staying as refreshAccounts built it.
     */
    public PinEntry[] accounts = new PinEntry[0];
    public TokenRowAdapter accountAdapter;
    public ListView listView;
    public final TimeStepSpec timeStepSpec = new TimeStepSpec(PERIOD_SECONDS);
    public TimeCorrectionPrefs timeCorrection;
    public PeriodicTimeTicker ticker;
    public final AuthenticatorCallbacks callbacks = new AuthenticatorCallbacks(this);
    public double countdownPhase = 1.0;
    public boolean dialogShowing;
    public boolean sessionActive = true;
    public Intent installIntent;
    public Intent resultIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountDb = new AccountDb(this);
        timeCorrection = new TimeCorrectionPrefs(this);
        listView = new ListView(this);
        listView.setOnItemClickListener(new ListItemClickListener(this, 4));   // a counter-based row's next code
        setContentView(listView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshAccounts(true);   // with an account added meanwhile
        ticker = new PeriodicTimeTicker(timeStepSpec, timeCorrection);
        ticker.listener = callbacks;
        ticker.run();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The old ticker is marked cancelled and its pending posts are removed. onResume builds a
        // new one each time, so this keeps a paused screen from being ticked.
        if (ticker != null) {
            ticker.cancelled = true;
            ticker.handler.removeCallbacks(ticker);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 0, 0, R.string.menu_how_it_works);
        menu.add(0, 1, 0, R.string.menu_add_account);
        return true;
    }

    /** How it works (0) and Add account (1), as AuthMenuClickListener opens them. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        new AuthMenuClickListener(this, item.getItemId()).onClick(listView);
        return true;
    }

    /** Renames the account's shown name (AccountNameDialogListener type 0). */
    public boolean showRenameDialog(PinEntry entry) {
        // A limit of -1 keeps trailing empty fields, so "a&&b&&c&&d&&Home" gives five fields and
        // "Home" is prefilled. A name with fewer fields is shown whole.
        String[] fields = entry.user.split("&&", -1);
        EditText name = new EditText(this);
        name.setText(fields.length > 4 ? fields[4] : entry.user);
        new AlertDialog.Builder(this).setTitle(R.string.rename_account_title).setView(name)
                .setPositiveButton(R.string.alert_ok_title, new AccountNameDialogListener(this, name, entry.user, this, 0))
                .setNegativeButton(R.string.alert_cancel_title, null).show();
        return true;
    }

    /** Re-reads the accounts when {@code full}; recomputes the time-based codes. */
    public void refreshAccounts(boolean full) {
        if (full) {
            ArrayList<String> names = new ArrayList<>();
            accountDb.getNames(names);
            accounts = new PinEntry[names.size()];
            for (int i = 0; i < accounts.length; i++) {
                accounts[i] = new PinEntry(names.get(i));
                accounts[i].pin = getString(R.string.empty_pin);
                // Counter-based rows are flagged here and skipped by the loop below, so they keep
                // the placeholder until the next code is asked for.
                accounts[i].nextOtpVisible = accountDb.getType(names.get(i)) == OtpType.HOTP;
            }
            accountAdapter = new TokenRowAdapter(this, this, accounts);
            listView.setAdapter(accountAdapter);
        }
        // Needs accountAdapter, so a call with full false is only valid after a full one, which
        // onResume makes.
        for (int i = 0; i < accounts.length; i++) {
            if (!accounts[i].nextOtpVisible) {
                try {
                    computeOtp(accounts[i].user, i, false);
                } catch (OtpGenerationException e) {
                    // A failing account shows the placeholder instead of a stale code.
                    accounts[i].pin = getString(R.string.empty_pin);
                }
            }
        }
        accountAdapter.notifyDataSetChanged();
    }

    /**
     * Puts the account's code into row {@code index}: the current period's code, or for a
     * counter-based account the next counter's code when {@code computeNext}.
     */
    public void computeOtp(String name, int index, boolean computeNext) throws OtpGenerationException {
        String secret = accountDb.getSecret(name);
        if (secret == null) {
            throw new OtpGenerationException("No account " + name);
        }
        int digits = accountDb.getDigits(name);
        long counter;
        if (accountDb.getType(name) == OtpType.HOTP) {
            // Without computeNext a counter-based row is left untouched, so a refresh never uses
            // up a counter value.
            if (!computeNext) {
                return;
            }
            // The stored counter is advanced before it is read, so the code shown is for the new
            // value: from counter 4 the code uses 5.
            accountDb.incrementCounter(name);
            counter = accountDb.getCounter(name);
        } else {
            // Correction minutes shift the clock. For example, 90,000 ms with a 2-minute
            // correction is 210,000 ms, which is 210 seconds, and with a 30-second period that
            // gives counter 7.
            long now = System.currentTimeMillis() + timeCorrection.getTimeCorrectionMinutes() * 60000L;
            counter = now / 1000L / accountDb.getPeriod(name);
        }
        accounts[index].pin = OtpUriHandler.computePin(secret, counter, digits);
        accounts[index].dataModified = true;
    }

    public int indexOf(PinEntry entry) {
        for (int i = 0; i < accounts.length; i++) {
            // Compares by identity, not equals, so only the exact object held in accounts matches;
            // any other entry throws.
            if (accounts[i] == entry) {
                return i;
            }
        }
        throw new RuntimeException("Account not in list: " + entry.user);
    }

    public void setCountdownPhase(double phase) {
        countdownPhase = phase;
        // Only the rows the ListView holds as children are updated, and rows whose countdown view
        // is not a CountdownIndicator are skipped.
        for (int i = 0; i < listView.getChildCount(); i++) {
            android.view.View indicator = listView.getChildAt(i).findViewById(R.id.countdown_icon);
            if (indicator instanceof CountdownIndicator) {
                ((CountdownIndicator) indicator).setPhase(phase);
            }
        }
    }

    /** Stores (or replaces {@code originalUser} with) an account. */
    public static boolean saveSecret(Context context, String user, String secret, String originalUser,
                                     OtpType type, Integer counter) {
        // Any null among these returns false without touching the database; counter may be null.
        if (user == null || secret == null || type == null) {
            return false;
        }
        // With no originalUser the name is its own original, so the update targets the same name
        // it writes. Period and digits are fixed at 30 and 6.
        new AccountDb(context).update(user, secret, originalUser == null ? user : originalUser, type, counter,
                null, null, PERIOD_SECONDS, 6);
        return true;
    }

    /** Renames an account, keeping how its codes are counted. */
    public static boolean updateAccount(AuthenticatorActivity activity, String newName, String secret,
                                        String originalName, String certNo, String accountType) {
        AccountDb db = activity.accountDb;
        if (secret == null) {
            return false;
        }
        // Type, counter, period and digits are read under the old name and carried over, while
        // name, secret, certNo and accountType come from the caller.
        db.update(newName, secret, originalName, db.getType(originalName), db.getCounter(originalName), certNo,
                accountType, db.getPeriod(originalName), db.getDigits(originalName));
        return true;
    }
}
