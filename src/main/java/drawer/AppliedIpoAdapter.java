package drawer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.fragment.ListActionListener;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.xml.model.client_ipo_enq_response_application;

import java.util.ArrayList;

/**
 * Lists the client's IPO applications. The row's cancel button reports action 10 with the
 * application.
 */
public final class AppliedIpoAdapter extends BaseAdapter {
    public ArrayList dataList = null;
    public ListActionListener callback;

    public void setDataObject(ArrayList applications) {
        dataList = applications;
    }

    public void setCallback(ListActionListener callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_key_value_pair_list, parent, false);
        }
        final client_ipo_enq_response_application application = (client_ipo_enq_response_application) dataList.get(position);
        ((TextView) rowView.findViewById(R.id.titleTextView)).setText(application.product_code + " " + application.name);
        ((TextView) rowView.findViewById(R.id.valueTextView)).setText(application.exchange_code);
        rowView.findViewById(R.id.valueEditText).setVisibility(View.GONE);
        rowView.findViewById(R.id.plusButton).setVisibility(View.GONE);
        View cancelButton = rowView.findViewById(R.id.minusButton);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    callback.onRowAction(10, position, application);
            }
        });
        return rowView;
    }
}
