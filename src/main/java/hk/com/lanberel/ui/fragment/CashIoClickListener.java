/*
 * Handles the cash in/out selector taps of a DepositFragment: each tab stores its mode on the
 * owner and reloads. The reload goes through loadSecureData when trading is enabled and loadData
 * otherwise.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Intent;
import android.view.View;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.manager.UiHelper;

/**
 * Actions 0, 1 and 2 set the owner's mode to 1, 2 and 3 and reload. Any other value opens the
 * account screen through UiHelper.
 */
public final class CashIoClickListener implements View.OnClickListener {

    public final int action;
    public final DepositFragment owner;

    public CashIoClickListener(DepositFragment anOwner, int anAction) {
        action = anAction;
        owner = anOwner;
    }

    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0:
                // The mode is assigned before the load call, so anything the load reads from
                // owner.mode sees the new tab.
                owner.mode = 1;
                if (ExtendedApplication.tradeEnabled)
                    owner.loadSecureData();
                else
                    owner.loadData();
                return;
            case 1:
                owner.mode = 2;
                if (ExtendedApplication.tradeEnabled)
                    owner.loadSecureData();
                else
                    owner.loadData();
                // After the reload call the withdrawal tab also broadcasts
                // callMaximumWithdrawalAPI, using the same text as action and extra; nothing in
                // this class waits for a reply.
                Intent intent = new Intent();
                intent.setAction("callMaximumWithdrawalAPI");
                intent.putExtra("callMaximumWithdrawalAPI",
                        "callMaximumWithdrawalAPI");
                owner.getActivity().sendBroadcast(intent);
                return;
            case 2:
                owner.mode = 3;
                if (ExtendedApplication.tradeEnabled)
                    owner.loadSecureData();
                else
                    owner.loadData();
                return;
            default:
                UiHelper.showAccount(owner.getActivity(), ExtendedApplication.getAppKey());
        }
    }
}
