/*
 * Lists an account's cash deposit and withdrawal records filtered by the current mode, and shows a
 * maximum withdrawal panel in the withdrawal mode. Four buttons pass actions 0 to 3 to
 * CashIoClickListener, which sets mode and calls loadData or loadSecureData. Both load methods
 * refresh the panel and send a cash_io_enq request for the session's client account. While resumed
 * the page is ClientSession's second callback, and onResponse keeps the records that match the
 * mode's FundIOType and pass accept, then refreshes the list through RecordAdapter.
 */
package hk.com.lanberel.ui.fragment;

import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.dispatch.ApiRequest;
import app.dispatch.ApiResponseListener;
import app.dispatch.ClientSession;
import app.drawer.FundIoDetailBinder;
import app.fragment.BaseFragment;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.xml.XMLRequestMessage;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.cash_io_enq_response;
import hk.com.lanberel.xml.model.cash_io_enq_response_cash;

/**
 * Cash in and out of the account (cash_io_enq). Mode 1 lists deposits and withdrawals, 2 only
 * withdrawals, with the maximum withdrawal panel above the list, and 3 only deposits
 * (CashIoClickListener 0-2; 3 opens the account screen).
 */
public class DepositFragment extends BaseFragment implements ApiResponseListener {
    /**
     * Modes 1 to 3 choose the record filter and whether the panel shows; onResponse picks the
     * FundIOType at ordinal mode minus one.
     */
    public int mode = 1;
    public final ArrayList<cash_io_enq_response_cash> records = new ArrayList<cash_io_enq_response_cash>();
    public ListView listView;
    public RecordAdapter adapter;
    public FrameLayout withdrawalPanel;
    public MaximumWithdrawalFragment maximumWithdrawalFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout buttons = new LinearLayout(context);
        int[] titles = {R.string.fundio_action_deposit, R.string.fundio_action_withdrawal};
        // The first button joins both titles with a slash; the fourth button, action 3, is
        // labelled "...".
        addButton(buttons, context.getString(titles[0]) + "/" + context.getString(titles[1]), 0);
        addButton(buttons, context.getString(R.string.fundio_action_withdrawal), 1);
        addButton(buttons, context.getString(R.string.fundio_action_deposit), 2);
        addButton(buttons, "...", 3);
        root.addView(buttons);
        withdrawalPanel = new FrameLayout(context);
        // The generated id gives the child fragment transaction a container to target, and the
        // panel stays hidden until mode 2.
        withdrawalPanel.setId(View.generateViewId());
        withdrawalPanel.setVisibility(View.GONE);
        root.addView(withdrawalPanel);
        listView = new ListView(context);
        adapter = new RecordAdapter();
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    public void addButton(LinearLayout bar, String title, int action) {
        Button button = new Button(bar.getContext());
        button.setText(title);
        button.setOnClickListener(new CashIoClickListener(this, action));
        bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    @Override
    public void initViews() {
    }

    @Override
    public void onResume() {
        // Registered before super.onResume, so the page is already the listener for any request
        // sent on the resume path.
        ClientSession.INSTANCE.setSecondCallback(this);
        super.onResume();
    }

    /** On show, and when another account is chosen ("ForceReload"), the account's records are asked for. */
    @Override
    public void resumeChildren() {
        super.resumeChildren();
        if (ExtendedApplication.tradeEnabled) {
            loadSecureData();
        } else {
            loadData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // a page replacing this one has already registered itself when this one pauses
        if (ClientSession.INSTANCE.getSecondCallback() == this) {
            ClientSession.INSTANCE.setSecondCallback(null);
        }
    }

    /** Asks for the cash records of the account. */
    public void loadData() {
        showWithdrawalPanel();
        send(false);
    }

    /** As loadData, for a trading session: the request also names the logged-in user. */
    public void loadSecureData() {
        showWithdrawalPanel();
        send(true);
    }

    public void send(boolean withUser) {
        ClientSession session = ClientSession.INSTANCE;
        ApiRequest request = new ApiRequest();
        XMLRequestMessage message = request.getRequestMessage();
        message.a_type = "cash_io_enq";
        message.client_acc_code = session.getClientAccCode();
        // The user code is added only on the trading-session path; the client account code is sent
        // in both cases.
        if (withUser) {
            message.user_code = session.getUserCode();
        }
        // A request that is not ready is not sent, and the list keeps its previous records.
        if (request.isReady()) {
            session.sendRequest(request);
        }
    }

    /** The withdrawal panel shows in mode 2 only; it asks for the maximum withdrawal itself. */
    public void showWithdrawalPanel() {
        // Skipped before the views exist or while the fragment is detached, because the child
        // fragment manager needs an attached fragment.
        if (withdrawalPanel == null || !isAdded()) {
            return;
        }
        if (mode == 2) {
            withdrawalPanel.setVisibility(View.VISIBLE);
            // The first time mode 2 loads, the child is created and committed and fetches its
            // balance itself; later mode 2 loads ask it again through requestBalance.
            if (maximumWithdrawalFragment == null) {
                maximumWithdrawalFragment = new MaximumWithdrawalFragment();
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(withdrawalPanel.getId(), maximumWithdrawalFragment);
                transaction.commit();
            } else {
                maximumWithdrawalFragment.requestBalance();
            }
        } else {
            withdrawalPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResponse(ApiRequest request, XMLApiResponseMessage response, int requestId) {
        // Any other response type that reaches this callback is ignored.
        if (!(response instanceof cash_io_enq_response)) {
            return;
        }
        ArrayList<cash_io_enq_response_cash> all = new ArrayList<cash_io_enq_response_cash>();
        ((cash_io_enq_response) response).cash.forEach(new CollectorConsumer(all, 2));
        // Cleared only once a cash response arrives, so the old list stays visible while a request
        // is in flight.
        records.clear();
        // Mode 1 gives values()[0], mode 2 gives values()[1] and mode 3 gives values()[2];
        // Math.max maps a mode of 0 or below to the first constant.
        cash_io_enq_response.FundIOType type = cash_io_enq_response.FundIOType.values()[Math.max(0, mode - 1)];
        for (cash_io_enq_response_cash cash : all) {
            // A record is listed only when it fits the mode's type and also passes accept, which
            // CashQueryFragment narrows to its period.
            if (matches(type, cash) && accept(cash)) {
                records.add(cash);
            }
        }
        // adapter is null before onCreateView, so a response that arrives then fills records
        // without redrawing the list.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public static boolean matches(cash_io_enq_response.FundIOType type, cash_io_enq_response_cash cash) {
        // A null tran_type becomes empty, so such a record matches only in the default case.
        String tranType = cash.tran_type == null ? "" : cash.tran_type;
        // The switch map turns the enum ordinal into a case number. The tests are case-sensitive
        // substring checks, so "Withdrawal" matches case 2 but "withdraw" does not.
        switch (CashIoTypeSwitchMap.FUND_IO_TYPE_CASES[type.ordinal()]) {
            case 2:
                return tranType.contains("Withdraw");
            case 3:
                return tranType.contains("Deposit");
            case 4:
                return tranType.contains("EDDA");
            default:
                return true;
        }
    }

    /** Whether a record of the mode's type is listed; all of them by default. */
    public boolean accept(cash_io_enq_response_cash cash) {
        return true;
    }

    public final class RecordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row carries its FundIoDetailBinder in the tag, so the views are built
            // only when no row is passed in.
            LinearLayout row = (LinearLayout) convertView;
            FundIoDetailBinder binder;
            if (row == null) {
                Context context = parent.getContext();
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.VERTICAL);
                row.setPadding(16, 12, 16, 12);
                binder = new FundIoDetailBinder();
                binder.titleTextView = new TextView(context);
                binder.dateTextView = new TextView(context);
                binder.amountTextView = new TextView(context);
                binder.statusTextView = new TextView(context);
                binder.actionTextView = new TextView(context);
                row.addView(binder.titleTextView);
                row.addView(binder.actionTextView);
                row.addView(binder.dateTextView);
                row.addView(binder.amountTextView);
                row.addView(binder.statusTextView);
                row.setTag(binder);
            } else {
                binder = (FundIoDetailBinder) row.getTag();
            }
            // The binder is given this position's record before refresh runs, so a recycled row
            // does not keep its previous record.
            binder.model = records.get(position);
            binder.refresh();
            return row;
        }
    }
}
