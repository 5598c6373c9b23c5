/*
 * Shows a password dialog titled with the market. On OK it sends a verify_2nd_pwd request for the
 * signed-in account and that market, taking ClientSession's second callback slot to receive the
 * answer. The reply frees the slot and shows the server's prompt when the status is not zero. The
 * reloadFromSearch receiver is registered in onStart and unregistered in onStop, so it is active
 * only while the dialog is started.
 */
package hk.com.lanberel.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import app.dispatch.ApiRequest;
import app.dispatch.ApiResponseListener;
import app.dispatch.ClientSession;
import app.receiver.BroadcastDispatcher;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.xml.XMLRequestMessage;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import util.ReceiverUtils;

/**
 * Asks for the trading (second) password before trading in the market of activeTab ("market"
 * argument) and has the trade server check it (verify_2nd_pwd). A product picked from the search
 * ("reloadFromSearch", BroadcastDispatcher kind 13) reloads the tab: loadTab(true) starts the
 * entry again, loadTab(false) keeps what has been typed.
 */
public class TradingInputPasswordDialog extends DialogFragment implements ApiResponseListener, DialogInterface.OnClickListener {
    /**
     * Market used when no market argument is given.
     */
    public String activeTab = "HKEX";
    public EditText passwordEditText;
    public final BroadcastDispatcher searchReceiver = new BroadcastDispatcher(this, 13);

    public static TradingInputPasswordDialog newInstance(String market) {
        TradingInputPasswordDialog dialog = new TradingInputPasswordDialog();
        Bundle args = new Bundle();
        args.putString("market", market);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The argument is read here, so activeTab is set before the title below uses it.
        if (getArguments() != null && getArguments().getString("market") != null) {
            activeTab = getArguments().getString("market");
        }
        passwordEditText = new EditText(getActivity());
        // Text input with the password variation masks the typed characters.
        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return new AlertDialog.Builder(getActivity())
                .setTitle(activeTab)
                .setView(passwordEditText)
                .setPositiveButton(R.string.alert_ok_title, this)
                .setNegativeButton(R.string.alert_cancel_title, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        ReceiverUtils.registerReceiver(getActivity(), searchReceiver, new IntentFilter("reloadFromSearch"));
    }

    @Override
    public void onStop() {
        getActivity().unregisterReceiver(searchReceiver);
        super.onStop();
    }

    public void loadTab(boolean reset) {
        // Before the dialog is created there is no title to change; the field is likewise checked
        // for null before clearing.
        if (getDialog() != null) {
            getDialog().setTitle(activeTab);
        }
        if (reset && passwordEditText != null) {
            passwordEditText.setText("");
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClientSession session = ClientSession.INSTANCE;
        // The slot is set before the request goes out, so this dialog is the registered receiver
        // when the answer arrives.
        session.setSecondCallback(this);
        ApiRequest request = new ApiRequest();
        XMLRequestMessage message = request.getRequestMessage();
        message.a_type = "verify_2nd_pwd";
        message.client_acc_code = session.getClientAccCode();
        message.exchange_code = activeTab;
        message.pwd = passwordEditText.getText().toString();
        // If the request is not ready, nothing is sent and the second callback stays pointed at
        // this dialog.
        if (request.isReady()) {
            session.sendRequest(request);
        }
    }

    @Override
    public void onResponse(ApiRequest request, XMLApiResponseMessage response, int requestId) {
        // Other replies reaching this listener are ignored, and the slot is kept, until a
        // verify_2nd_pwd reply comes back.
        if (request == null || !"verify_2nd_pwd".equals(request.getRequestMessage().a_type)) {
            return;
        }
        ClientSession.INSTANCE.setSecondCallback(null);
        // A status of 0 after trimming counts as accepted and shows nothing. Any other non-null
        // status shows message_prompt, unless the dialog is no longer attached to an activity.
        if (response.status != null && !"0".equals(response.status.trim()) && getActivity() != null) {
            Toast.makeText(getActivity(), response.message_prompt, Toast.LENGTH_SHORT).show();
        }
    }
}
