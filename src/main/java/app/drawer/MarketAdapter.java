package app.drawer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.xml.model.CNTradeTableModel;

import java.util.ArrayList;

/**
 * The bid/ask queue table: one row per price level with its title, price, volume and broker
 * count. Mode "market" is the market detail page, "trade" the trade page; sell rows use the ask
 * colour and buy rows the bid colour.
 */
public final class MarketAdapter extends BaseAdapter {
    public final String mode;
    public ArrayList dataList = new ArrayList();

    public MarketAdapter(String mode) {
        this.mode = mode;
    }

    public void setDataObject(ArrayList rows) {
        this.dataList = rows;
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
            rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_cn_trade_table, parent, false);
        }
        CNTradeTableModel row = (CNTradeTableModel) dataList.get(position);
        TextView priceView = (TextView) rowView.findViewById(R.id.cellTextView1_2);
        ((TextView) rowView.findViewById(R.id.cellTextView1_1)).setText(row.getTitle());
        priceView.setText(row.getStockPrice());
        ((TextView) rowView.findViewById(R.id.cellTextView2_1)).setText(String.valueOf(row.getStockVolume()));
        ((TextView) rowView.findViewById(R.id.cellTextView2_2)).setText(row.getBroker());
        int colorId = "S".equals(row.getSide()) ? R.color.askColor : R.color.bidColor;
        priceView.setTextColor(parent.getContext().getResources().getColor(colorId));
        return rowView;
    }
}
