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
    public final void onClick(DialogInterface iface, int which) {
        Serializable pl = payload;
        Object obj = target;
        switch (mode) {

            case 0: {
                AccountDb accountDb = ((AuthenticatorActivity)obj).accountDb;
                String selection = AccountDb.selectionFor((String)pl);
                accountDb.database.delete("accounts", selection, null);
                ((AuthenticatorActivity)obj).refreshAccounts(true);
                return;
            }

            case 1: {
                TokenInfo tokenInfo = (TokenInfo)pl;
                AuthenticatorActivity auth = (AuthenticatorActivity)obj;
                if (AuthenticatorActivity.saveSecret(auth, tokenInfo.token, tokenInfo.name, null, tokenInfo.manager, tokenInfo.index)) {
                    auth.refreshAccounts(true);
                }
                return;
            }

            case 2: {
                AccountDb accountDb = ((OtpUriHandler)obj).accountDb;
                String selection = AccountDb.selectionFor((String)pl);
                accountDb.database.delete("accounts", selection, null);
                ((OtpUriHandler)obj).refreshAccounts(true);
                return;
            }

            case 3: {
                ((Activity)obj).sendBroadcast(AppContext.buildIntent("receiveCorrectMessage", "content", (String)pl));
                return;
            }

            case 4: { //account code selection
                String which2 = ((String[])pl)[which];
                AccountSummaryFragment fragment = (AccountSummaryFragment)((ListItemClickListener)obj).target;
                fragment.selectedCcy = which2;
                fragment.refresh();
                return;
            }
            case 5: { //account code selection
                try {
                    String which2 = ((String[])pl)[which];
                    if (!ClientSession.INSTANCE.getClientAccCode().equals(which2)) {
                        FragmentListener listener = ((ActionBarClickListener)obj).owner.listener;
                        if (listener != null) {
                            ((ExtendedActivity)listener).updateAccountCode(which2);
                        }
                    }
                } catch (Throwable which2) {
                    // a failed account switch is ignored
                }
                return;
            }

            case 6: { //account code selection
                try {
                    String which2 = ((String[])pl)[which];
                    if (!ClientSession.INSTANCE.getClientAccCode().equals(which2)) {
                        FragmentListener listener = ((AccountSettingClickListener)obj).target.listener;
                        if (listener != null) {
                            ((ExtendedActivity)listener).updateAccountCode(which2);
                        }
                    }
                } catch (Throwable which2) {
                    // a failed account switch is ignored
                }
                return;
            }

            case 7: {
                String[] accounts = (String[])pl;
                ((ClientAccListener)obj).fragment.setSelectedClientAcc(accounts[which]);
                ((ClientAccListener)obj).fragment.loadClientAcc(accounts[which]);
                return;
            }

            case 8: {
                String[] accounts = (String[])pl;
                ((ClientAccListener)obj).fragment.setSelectedClientAcc(accounts[which]);
                String which3 = accounts[which];
                ((ClientAccListener)obj).fragment.loadClientAcc(which3);
                return;
            }

            case 9: { // the client search offered beside the account code selection
                new ClientSearchDialog().show(((ActionBarClickListener)obj).owner.getFragmentManager(), "clientSearch");
                return;
            }

            default: {
                ((BeforeLoginMainActivity)obj).finish();
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse((String)pl));
                ((BeforeLoginMainActivity)obj).startActivity(intent);
            }
        }
    }
}
