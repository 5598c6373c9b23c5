/*
 * Renders a list of KeyValueInputListEntryModel entries as title/value rows, choosing by entry
 * type between a read-only value, an editable number or password field with optional price step
 * buttons, or a hidden row. getView reuses rows through KeyValueViewHolder, resets shared styling,
 * rewrites placeholder values in the entry itself, and wires QuantityClickListener to the step
 * buttons. The static exchangeCode is set while binding the exchange_code row and is read by
 * QuantityClickListener to look up price ticks. That row must therefore be bound before a step
 * button is pressed for the tick to use its exchange.
 */
package app.drawer;

import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dispatch.ClientSession;
import app.fragment.ListActionListener;
import app.ui.DecimalInputFilter;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.PreferencesHelper;
import hk.com.lanberel.ui.fragment.InputTextWatcher;
import hk.com.lanberel.xml.model.KeyValueInputListEntryModel;

import java.util.ArrayList;

public final class KeyValueListAdapter extends BaseAdapter {
    /**
     * Shared by every instance and overwritten by whichever exchange_code row was bound last.
     */
    public static String exchangeCode;
    public ArrayList dataList = null;
    /**
     * A value of 0 or less makes getView fall back to R.layout.cell_key_value_pair_list.
     */
    public int layoutResId;

    public KeyValueListAdapter() {
        super();
    }
    public void setListActionInterface(ListActionListener callback) {
    }

    public void setCallback(ListActionListener callback) {
    }

    public void setCellLayoutResourceId(int layoutId) {
        layoutResId = layoutId;
    }

    public void setDataObject(ArrayList<KeyValueInputListEntryModel> entries) {
        this.dataList = entries;
    }

    @Override
    public int getCount() {
        if (this.dataList == null) {
            return 0;
        }
        return this.dataList.size();
    }

    @Override
    public final Object getItem(int position) {
        // Throws if setDataObject has not supplied a list, unlike getCount, which reports 0 in
        // that case.
        return this.dataList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        if (dataList == null) {
            return null; // prevent crash
        }

        // A position at or past the end of the list also gets null instead of an index exception.
        if (position >= dataList.size()) {
            return null;
        }

        KeyValueViewHolder holder;
        View rowView = convertView;

        // Only a freshly inflated row gets a new holder. A recycled convertView carries its holder
        // in the tag set here, so the tag and the holder must stay in step.
        if (convertView == null) {
            if (layoutResId > 0) {
                rowView = ExtendedApplication.currentActivity.getLayoutInflater().inflate(
                        layoutResId, parent, false);
            } else {

                rowView = ExtendedApplication.currentActivity.getLayoutInflater().inflate(
                        R.layout.cell_key_value_pair_list, parent, false);
            }

            holder = new KeyValueViewHolder();
            rowView.setTag(holder);
            holder.topLayout = (LinearLayout) rowView
                    .findViewById(R.id.cellTopLayout1);
            holder.titleView = (TextView) rowView
                    .findViewById(R.id.titleTextView);
            holder.valueView = (TextView) rowView
                    .findViewById(R.id.valueTextView);
            holder.valueEditText = (EditText) rowView
                    .findViewById(R.id.valueEditText);
            holder.plusButton = (Button) rowView.findViewById(R.id.plusButton);
            holder.minusButton = (Button) rowView
                    .findViewById(R.id.minusButton);
        } else {
            holder = (KeyValueViewHolder) convertView.getTag();
        }

        // rootView and entry are reassigned on every bind because a recycled holder still points
        // at the previous position's entry, which the listeners created below read.
        holder.rootView = rowView;
        holder.entry = (KeyValueInputListEntryModel) dataList.get(position);

        // init to empty
        holder.titleView.setText("");
        holder.valueView.setText("");
        holder.topLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The row background and title text colour are restored here because the dummy buy and
        // dummy sell rows recolour the title text, and the row may be recycled for another entry.
        rowView.setBackgroundColor(ExtendedApplication.appContext
                .getApplicationContext().getResources()
                .getColor(R.color.theme1_key_value_table_colour));
        holder.titleView.setTextColor(ExtendedApplication.appContext
                .getApplicationContext().getResources()
                .getColor(R.color.theme1_key_pair_title_text_colour));

        try {


            // password values stay out of the log
            Log.e("Alex!!", holder.entry.key+" "+("password".equals(holder.entry.type) ? "***" : holder.entry.value));

            // Placeholder values are replaced in the entry model itself, not only in the view, so
            // the list data keeps "TBC" or "N/A" after the first bind. For example, a price_date
            // of "0001-01-01" becomes "TBC".
            if (holder.entry.key.equals("trade_Date") && holder.entry.value.equals("0001-01-01")) {
                holder.entry.value = "TBC";
            } else if (holder.entry.key.equals("price_date") && holder.entry.value.equals("0001-01-01")) {
                holder.entry.value = "TBC";
            } else if (holder.entry.key.equals("price") && holder.entry.value.equals("$0")) {
                holder.entry.value = "TBC";
            }
            if (holder.entry.key.equals("dividend_class") && holder.entry.value.trim().equals("")) {
                holder.entry.value = "N/A";
            }

            // A null value leaves the previously stored exchange code in place.
            if (holder.entry.key.equals("exchange_code")) {
                if (holder.entry.value != null) {
                    exchangeCode = holder.entry.value;
                }
            }

            // ask price  / bid price 需要顯示顏色
            if (holder.entry.key.equals("dummy sell")) {

                holder.titleView
                        .setBackgroundColor(ExtendedApplication.appContext
                                .getColor(R.color.askColor));
                holder.titleView.setTextColor(Color.WHITE);

            } else if (holder.entry.key.equals("dummy buy")) {

                holder.titleView
                        .setBackgroundColor(ExtendedApplication.appContext
                                .getColor(R.color.bidColor));
                holder.titleView.setTextColor(Color.WHITE);
            }

            holder.titleView.setText(holder.entry.title); // Display Key

            // entry.type must be non-null. A null type throws here, and the catch below returns
            // the row with only its title and colours set.
            if (holder.entry.type.equals("text")) {

                holder.valueView.setVisibility(View.VISIBLE);
                holder.valueEditText.setVisibility(View.GONE);

                if (holder.plusButton != null && holder.minusButton != null) {
                    holder.plusButton.setVisibility(View.GONE);
                    holder.minusButton.setVisibility(View.GONE);
                }

                holder.rootView.setVisibility(View.VISIBLE);

                holder.valueView.setText(holder.entry.value); // Display Value

            } else if (holder.entry.type.equals("input")
                    || holder.entry.type.equals("password")) {

                holder.valueView.setVisibility(View.GONE);
                holder.valueEditText.setVisibility(View.VISIBLE);

                // the steps are price ticks (QuantityClickListener), so only the price row has them
                boolean stepped = "price".equals(holder.entry.key);
                if (holder.plusButton != null && holder.minusButton != null) {
                    holder.plusButton.setVisibility(stepped ? View.VISIBLE : View.GONE);
                    holder.minusButton.setVisibility(stepped ? View.VISIBLE : View.GONE);
                }

                holder.rootView.setVisibility(View.VISIBLE);

                holder.valueEditText.setText(holder.entry.value); // Display Value
                // Tagging the EditText with its entry lets code that holds only the view reach the
                // model behind it.
                holder.valueEditText.setTag(holder.entry);

                if (holder.entry.type.equals("input")) {
                    // Input rows take decimal numbers on the numeric keyboard, and password rows
                    // take masked text.
                    holder.valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                } else {

                    holder.valueEditText.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // The filter argument is 8 in derivatives mode and 3 otherwise. Password fields
                // take any text.
                if (holder.entry.type.equals("password")) {
                    // An empty filter array clears any DecimalInputFilter left over from a
                    // recycled numeric row.
                    holder.valueEditText.setFilters(new InputFilter[0]);
                } else if(ClientSession.INSTANCE.getUserSetting().isDerivativesMode()){
                    holder.valueEditText.setFilters(new InputFilter[] { new DecimalInputFilter(8) });
                }else{
                    holder.valueEditText.setFilters(new InputFilter[] { new DecimalInputFilter(3) });
                }
                holder.valueEditText.addTextChangedListener(new InputTextWatcher(holder, 1));

            } else if (holder.entry.type.equals("hidden")) {

                holder.valueView.setVisibility(View.GONE);
                holder.valueEditText.setVisibility(View.GONE);

                if (holder.plusButton != null && holder.minusButton != null) {
                    holder.plusButton.setVisibility(View.GONE);
                    holder.minusButton.setVisibility(View.GONE);
                }

                // Hidden rows collapse the whole row view. Text and input rows set it back to
                // VISIBLE, so a recycled hidden row reappears.
                holder.rootView.setVisibility(View.GONE);
            }
            if (holder.valueView.getLayoutParams().width != 0) {
                holder.valueView
                        .getViewTreeObserver()
                        .addOnGlobalLayoutListener(
                                new androidx.appcompat.widget.FitTextLayoutListener(
                                        holder,7));
            }

            // Custom layouts may lack the buttons, so each gets a listener only if present.
            // setOnClickListener replaces the previous bind's listener. Action 0 steps down and 1
            // steps up.
            if (holder.minusButton != null){

                holder.minusButton.setOnClickListener(
                        new QuantityClickListener( holder, 0));
            }

            if (holder.plusButton != null){

                holder.plusButton.setOnClickListener(
                        new QuantityClickListener( holder, 1));
            }

        } catch (Exception e) {
            // Any failure while binding is printed and the partly bound row is still returned, so
            // the list keeps its row count.
            e.printStackTrace();
        }

        return rowView;
    }

}
