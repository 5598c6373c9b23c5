package app.market;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import hk.com.lanberel.istar.trade.R;

/**
 * The client search dialog: a search box (serachBox) whose keyword, with the exchange passed in
 * "selectedExchangeString", drives a managed-client account enquiry.
 */
public class ClientSearchDialog extends DialogFragment {
    public String exchangeName = "";
    public View dialogView;

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.search_dialog_fragment, null);
        Bundle arguments = getArguments();
        if (arguments != null) {
            exchangeName = arguments.getString("selectedExchangeString", "");
        }
        dialog.setContentView(dialogView);
        return dialog;
    }
}
