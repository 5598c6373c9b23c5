/*
 * Reuses IpoListAdapter's row handling and replaces only bindRow. Its rows show the client's IPO
 * applications (code and name, then exchange code) and show the minus button, which reports action
 * 10 with the application.
 */
package drawer;

import android.view.View;
import android.widget.TextView;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.xml.model.client_ipo_enq_response_application;

/**
 * Lists the client's IPO applications. The row's cancel button reports action 10 with the
 * application.
 */
public final class AppliedIpoAdapter extends IpoListAdapter {

    @Override
    protected void bindRow(View rowView, final int position) {
        // dataList must hold application objects here; any other element type makes this cast
        // throw.
        final client_ipo_enq_response_application application = (client_ipo_enq_response_application) dataList.get(position);
        ((TextView) rowView.findViewById(R.id.titleTextView)).setText(application.product_code + " " + application.name);
        ((TextView) rowView.findViewById(R.id.valueTextView)).setText(application.exchange_code);
        View cancelButton = rowView.findViewById(R.id.minusButton);
        // Set on every bind, because the base getView leaves this button as the recycled row had
        // it.
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read at tap time, so one set after the rows were bound still
                // receives the action.
                if (callback != null)
                    callback.onRowAction(10, position, application);
            }
        });
    }
}
