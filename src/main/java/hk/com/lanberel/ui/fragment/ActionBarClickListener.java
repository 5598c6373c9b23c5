/*
 * Handles the action bar buttons of an ActionBarFragment, one listener per button, with the action
 * code picking the behaviour. Back (0) either broadcasts a return-to-login intent or presses back,
 * first broadcasting a save request when on the push message screen. Code 1 finishes the activity,
 * 2 opens the left drawer, and 3 opens the right drawer or a search dialog depending on trading.
 * Any code outside 0 to 5 shows a managed-client picker built from the session's auth response.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import app.auth.ui.MultiActionClickListener;
import app.dispatch.ClientSession;
import app.market.SearchDialogFragment;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;

import java.util.ArrayList;

public final class ActionBarClickListener implements View.OnClickListener {

    public final int action;
    public final ActionBarFragment owner;

    public ActionBarClickListener(ActionBarFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                // Back becomes a broadcast only on the before-login screen of one particular
                // package; activities are matched by class-name substring, so any class whose name
                // contains the text matches.
                if ((owner.getActivity().getPackageName().equals("hk.com.lanberel.asiap.trade")) && (owner.getActivity().getClass().getName().contains("BeforeLoginMainActivity"))) {
                    Intent backButtonIntent = new Intent();
                    backButtonIntent.setAction("ASIAPgoBackToLoginPage");
                    backButtonIntent.putExtra("ASIAPgoBackToLoginPage", "ASIAPgoBackToLoginPage");
                    owner.getActivity().sendBroadcast(backButtonIntent);
                } else {
                    // The save broadcast is sent before onBackPressed, so the request goes out
                    // before the screen starts closing.
                    if (owner.getActivity().getClass().getName().contains("PushMessageActivity")) {
                        Intent backButtonIntent = new Intent();
                        backButtonIntent.setAction("savePushMessageMapping");
                        backButtonIntent.putExtra("savePushMessageMapping", "savePushMessageMapping");
                        owner.getActivity().sendBroadcast(backButtonIntent);
                    }
                    owner.getActivity().onBackPressed();
                }
                return;
            case 1:
                Activity activity = owner.getActivity();
                // toString() gives "class " plus the full name, so the substring test still works;
                // leaving the passcode screen clears the session before finishing.
                if (activity.getClass().toString().contains("InputPasscodeActivity")){
                    ClientSession.INSTANCE.clearSession();
                }
                activity.finish();
                break;
            case 2:
                DrawerLayout mainDrawerLayout = (DrawerLayout) owner.getActivity().findViewById(
                        R.id.mainDrawerLayout);
                mainDrawerLayout.openDrawer(Gravity.LEFT);
                return;
            case 3:
                boolean isTradeEnable = ExtendedApplication.tradeEnabled;
                // Without trading, the drawer is used. With trading, the search dialog opens on
                // HKEX.
                if (!isTradeEnable) {
                    mainDrawerLayout = (DrawerLayout) owner.getActivity().findViewById(
                            R.id.mainDrawerLayout);
                    mainDrawerLayout.openDrawer(Gravity.RIGHT);
                } else {
                    owner.searchDialog = SearchDialogFragment.newInstance("HKEX");
                    owner.searchDialog.show(owner.getFragmentManager(), "target");
                    owner.searchDialog.setCallback(null);
                }
                return;
            case 4:
                owner.getActivity();
                return;
            case 5:
                owner.getActivity();
                return;
            default:
                try {
                    ArrayList<String> options = new ArrayList<String>();
                    String[] clientNames = ClientSession.INSTANCE.getClientAuthResponse().managed_client_names();
                    String[] clientAccCodes = ClientSession.INSTANCE.getClientAuthResponse().managed_client_codes();
                    // Labels pair code and name by index: codes {"001"} and names {"Main"} give
                    // "001 - Main". Names must be at least as long as codes; otherwise, or with no
                    // auth response, the exception is swallowed and no dialog shows.
                    for (int i = 0; i < clientAccCodes.length; ++i) {
                        options.add(clientAccCodes[i] + " - " + clientNames[i]);
                    }
                    String[] accounts = options.toArray(new String[options.size()]);
                    // With dialogs suppressed the labels are built but nothing is shown.
                    if (!ExtendedApplication.suppressDialogs) {
                        // The listener gets the codes array, so a tapped row index maps straight
                        // to its account code; the neutral button opens client search through a
                        // second listener.
                        MultiActionClickListener listener = new MultiActionClickListener(this, clientAccCodes, 5);
                        AlertDialog.Builder builder = new AlertDialog.Builder(owner.getActivity(), android.R.style.Theme_Holo_Dialog);
                        builder.setItems(accounts, listener);
                        builder.setNeutralButton(R.string.client_search_button, new MultiActionClickListener(this, null, 9));
                        builder.show();
                    }
                } catch (Throwable t) {
                }
                return;
        }
    }
}
