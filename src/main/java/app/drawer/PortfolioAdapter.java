/*
 * Shows portfolio positions in a ListView using the shared key/value cell. Either setter replaces
 * the backing list with one of two position types. Rows of portfolio_response_product show the
 * exchange and product code as title and the quantity, price and mv as value. Any other item shows
 * its String.valueOf text with an empty value. The cell's edit controls are hidden on every bind.
 */
package app.drawer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.xml.model.portfolio_phillip_response_product_pos;
import hk.com.lanberel.xml.model.portfolio_response_product;

import java.util.ArrayList;

/**
 * Lists the portfolio positions: product, quantity, price and market value.
 */
public final class PortfolioAdapter extends BaseAdapter {
    public ArrayList dataList = new ArrayList();

    public void setDataObject(ArrayList<portfolio_response_product> positions) {
        dataList = positions;
    }

    public void setDataObjectPhillip(ArrayList<portfolio_phillip_response_product_pos> positions) {
        dataList = positions;
    }

    public Object getProduct(int position) {
        return dataList.get(position);
    }

    /**
     * Casts every item to portfolio_response_product, so it only fits a list given to
     * setDataObject.
     */
    public portfolio_response_product getPositionAt(int position) {
        return (portfolio_response_product) dataList.get(position);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_key_value_pair_list, parent, false);
        }
        TextView titleView = (TextView) rowView.findViewById(R.id.titleTextView);
        TextView valueView = (TextView) rowView.findViewById(R.id.valueTextView);
        Object item = dataList.get(position);
        if (item instanceof portfolio_response_product) {
            portfolio_response_product product = (portfolio_response_product) item;
            titleView.setText(product.exchange_code + " " + product.product_code);
            // price and mv stay empty until a quote fills them
            String price = product.price == null ? "" : " @ " + product.price;
            String mv = product.mv == null ? "" : "  " + product.mv;
            // Example: qty 100, price "12.5" and mv null give "100 @ 12.5"; with mv "1250" the
            // text becomes "100 @ 12.5  1250".
            valueView.setText(product.qty + price + mv);
        } else {
            // Items of any other type, such as those from the second setter, fall back to their
            // String.valueOf text.
            titleView.setText(String.valueOf(item));
            valueView.setText("");
        }
        // The same layout carries edit controls elsewhere; they are hidden on every bind so
        // recycled rows stay read-only.
        rowView.findViewById(R.id.valueEditText).setVisibility(View.GONE);
        rowView.findViewById(R.id.plusButton).setVisibility(View.GONE);
        rowView.findViewById(R.id.minusButton).setVisibility(View.GONE);
        return rowView;
    }
}
