/*
 * Serves many dialog buttons through one class. The mode picks the action and fixes the run-time
 * types expected of target and payload, which are cast without checks. Modes 0 and 2 delete an
 * account row and refresh, 1 saves a token, 3 sends a broadcast, 4 to 8 apply an entry picked from
 * a String[] by the tapped index, 9 opens client search, and any other mode leaves the pre-login
 * screen for a URI.
 */
package app.auth.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import hk.com.lanberel.LanberelAuthenticator.AuthenticatorActivity;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;
import hk.com.lanberel.ui.fragment.AccountSettingClickListener;
import hk.com.lanberel.ui.fragment.AccountSummaryFragment;
import hk.com.lanberel.ui.fragment.ClientAccListener;
import hk.com.lanberel.ui.fragment.FragmentListener;
import hk.com.lanberel.ui.fragment.ActionBarClickListener;

import java.io.Serializable;

import app.dispatch.ClientSession;
import app.market.ClientSearchDialog;
import core.AppContext;
import app.receiver.ListItemClickListener;

public final class MultiActionClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final Serializable payload;
    public final int mode;

    public MultiActionClickListener(Object target, Serializable payload, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {

            case 0: {
                AccountDb accountDb = ((AuthenticatorActivity)target).accountDb;
                // Rows matching the selection built from the payload name are removed from
                // AccountDb.TABLE_NAME, and the list is then refreshed so the deleted entry
                // disappears.
                String selection = AccountDb.selectionFor((String)payload);
                accountDb.database.delete(AccountDb.TABLE_NAME, selection, null);
                ((AuthenticatorActivity)target).refreshAccounts(true);
                return;
            }

            case 1: {
                TokenInfo tokenInfo = (TokenInfo)payload;
                AuthenticatorActivity auth = (AuthenticatorActivity)target;
                // The list is refreshed only when saveSecret reports success; on false the screen
                // stays as it was.
                if (AuthenticatorActivity.saveSecret(auth, tokenInfo.token, tokenInfo.name, null, tokenInfo.type, tokenInfo.counter)) {
                    auth.refreshAccounts(true);
                }
                return;
            }

            case 2: {
                // This is the same delete as mode 0, but the database and the refresh come from an
                // OtpUriHandler target.
                AccountDb accountDb = ((OtpUriHandler)target).accountDb;
                String selection = AccountDb.selectionFor((String)payload);
                accountDb.database.delete(AccountDb.TABLE_NAME, selection, null);
                ((OtpUriHandler)target).refreshAccounts(true);
                return;
            }

            case 3: {
                ((Activity)target).sendBroadcast(AppContext.buildIntent("receiveCorrectMessage", "content", (String)payload));
                return;
            }

            case 4: { //account code selection
                // which is the tapped row and indexes the payload array: rows {"A","B"} with which
                // 1 give "B". The chosen value goes into selectedCcy before refresh reloads the
                // fragment.
                String accountCode = ((String[])payload)[which];
                AccountSummaryFragment fragment = (AccountSummaryFragment)((ListItemClickListener)target).target;
                fragment.selectedCcy = accountCode;
                fragment.refresh();
                return;
            }
            case 5: { //account code selection
                try {
                    String accountCode = ((String[])payload)[which];
                    // Nothing happens when the pick equals the current ClientSession account code,
                    // and a missing listener is skipped rather than cast.
                    if (!ClientSession.INSTANCE.getClientAccCode().equals(accountCode)) {
                        FragmentListener listener = ((ActionBarClickListener)target).owner.listener;
                        if (listener != null) {
                            ((ExtendedActivity)listener).updateAccountCode(accountCode);
                        }
                    }
                } catch (Throwable e) {
                    // a failed account switch is ignored
                }
                return;
            }

            case 6: { //account code selection
                try {
                    String accountCode = ((String[])payload)[which];
                    if (!ClientSession.INSTANCE.getClientAccCode().equals(accountCode)) {
                        // Mode 6 differs from mode 5 only in reaching the fragment listener
                        // through an AccountSettingClickListener.
                        FragmentListener listener = ((AccountSettingClickListener)target).target.listener;
                        if (listener != null) {
                            ((ExtendedActivity)listener).updateAccountCode(accountCode);
                        }
                    }
                } catch (Throwable e) {
                    // a failed account switch is ignored
                }
                return;
            }

            case 7: {
                String[] accounts = (String[])payload;
                ((ClientAccListener)target).fragment.setSelectedClientAcc(accounts[which]);
                ((ClientAccListener)target).fragment.loadClientAcc(accounts[which]);
                return;
            }

            case 8: {
                String[] accounts = (String[])payload;
                ((ClientAccListener)target).fragment.setSelectedClientAcc(accounts[which]);
                String account = accounts[which];
                ((ClientAccListener)target).fragment.loadClientAcc(account);
                return;
            }

            case 9: { // the client search offered beside the account code selection
                // The payload and the tapped index are ignored here; the dialog is shown through
                // the owner fragment's manager under the tag "clientSearch".
                new ClientSearchDialog().show(((ActionBarClickListener)target).owner.getFragmentManager(), "clientSearch");
                return;
            }

            default: {
                ((BeforeLoginMainActivity)target).finish();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse((String)payload));
                ((BeforeLoginMainActivity)target).startActivity(intent);
            }
        }
    }
}
