/*
 * Shows a withdrawal amount field and fills it with the most the account can withdraw.
 * onCreateView registers withdrawalReceiver for two actions before initViews requests the client
 * balance, so the receiver is in place when the reply's broadcast is sent. onResponse sends
 * cash_withdraw as the "balance" extra of "setMaximumWithdrawal", and BroadcastDispatcher kind 17
 * writes it into the field. onPause clears the session callback, so replies after that do not
 * reach onResponse.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dispatch.ApiRequest;
import app.dispatch.ApiResponseListener;
import app.dispatch.ClientSession;
import app.fragment.BaseFragment;
import app.receiver.BroadcastDispatcher;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.xml.XMLRequestMessage;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.client_balance_response;
import util.ReceiverUtils;

/**
 * The withdrawal panel: the amount to transfer, filled in with the most the account can withdraw.
 * It asks for the client balance; the reply's cash_withdraw is broadcast as "setMaximumWithdrawal"
 * and written into the field by BroadcastDispatcher kind 17, which also makes this the session's
 * listener on "callMaximumWithdrawalAPI".
 */
public class MaximumWithdrawalFragment extends BaseFragment implements ApiResponseListener {
    public EditText withdrawalEditText;
    /**
     * The same instance must be passed to both register and unregister.
     */
    public final BroadcastDispatcher withdrawalReceiver = new BroadcastDispatcher(this, 17);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        TextView caption = new TextView(context);
        caption.setText(R.string.fundio_action_withdrawal);
        root.addView(caption);
        withdrawalEditText = new EditText(context);
        // Number keyboard with a decimal point, for amounts such as 1234.50.
        withdrawalEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        root.addView(withdrawalEditText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        IntentFilter filter = new IntentFilter();
        filter.addAction("setMaximumWithdrawal");
        filter.addAction("callMaximumWithdrawalAPI");
        // Registered with the view so that each registration pairs with the unregister in
        // onDestroyView.
        ReceiverUtils.registerReceiver(getActivity(), withdrawalReceiver, filter);
        return root;
    }

    @Override
    public void initViews() {
        requestBalance();
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(withdrawalReceiver);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only requestBalance sets the callback again.
        ClientSession.INSTANCE.setCallback(null);
    }

    /** Asks the trade server for the client balance of the account. */
    public void requestBalance() {
        ClientSession session = ClientSession.INSTANCE;
        // The callback is set before sending so that the reply is routed to onResponse.
        session.setCallback(this);
        ApiRequest request = new ApiRequest();
        XMLRequestMessage message = request.getRequestMessage();
        message.a_type = "client_balance";
        message.client_acc_code = session.getClientAccCode();
        // If the request is not ready, nothing is sent and the field keeps its contents.
        if (request.isReady()) {
            session.sendRequest(request);
        }
    }

    @Override
    public void onResponse(ApiRequest request, XMLApiResponseMessage response, int requestId) {
        // Skips other reply types, a missing cash_withdraw, or a fragment with no activity, since
        // the broadcast needs the activity.
        if (response instanceof client_balance_response && ((client_balance_response) response).cash_withdraw != null
                && getActivity() != null) {
            Intent intent = new Intent("setMaximumWithdrawal");
            intent.putExtra("balance", ((client_balance_response) response).cash_withdraw);
            getActivity().sendBroadcast(intent);
        }
    }
}
