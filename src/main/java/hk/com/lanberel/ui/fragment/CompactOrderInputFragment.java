/*
 * Builds a vertical form with a product button and rows for price and quantity, each field set
 * between minus and plus buttons, all backed by one OrderInputOrderModel. onCreate fills the model
 * from the arguments, and initViews copies it into the views through refreshDisplay. Every button
 * passes its action number to an OrderInputButtonListener.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.fragment.BaseFragment;
import hk.com.lanberel.xml.model.OrderInputOrderModel;

/**
 * A compact order input: the product (tap for its information), the price with one-tick steps
 * and the quantity with steps of one (OrderInputButtonListener 0-4). Arguments: "exchange",
 * "product", "price", "qty".
 */
public class CompactOrderInputFragment extends BaseFragment {
    public OrderInputOrderModel orderModel = new OrderInputOrderModel();
    public Button productButton;
    public EditText priceEditText;
    public EditText qtyEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing key falls back to an empty exchange or product, or to a price and quantity
            // of "0"; with no arguments at all the model keeps its own initial values.
            orderModel.exchange_code = args.getString("exchange", "");
            orderModel.product_code = args.getString("product", "");
            orderModel.price = args.getString("price", "0");
            orderModel.qty = args.getString("qty", "0");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        productButton = new Button(context);
        // Action 0 is the product button. The rows below use 2 and 1 for price minus and plus, and
        // 4 and 3 for quantity minus and plus.
        productButton.setOnClickListener(new OrderInputButtonListener(this, 0));
        root.addView(productButton);
        priceEditText = new EditText(context);
        root.addView(stepRow(context, priceEditText, 2, 1));
        qtyEditText = new EditText(context);
        root.addView(stepRow(context, qtyEditText, 4, 3));
        return root;
    }

    public LinearLayout stepRow(Context context, EditText field, int minusAction, int plusAction) {
        LinearLayout row = new LinearLayout(context);
        Button minus = new Button(context);
        minus.setText("-");
        minus.setOnClickListener(new OrderInputButtonListener(this, minusAction));
        Button plus = new Button(context);
        plus.setText("+");
        plus.setOnClickListener(new OrderInputButtonListener(this, plusAction));
        // Both the price and the quantity field accept digits with a decimal point.
        field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        row.addView(minus);
        row.addView(field, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(plus);
        return row;
    }

    @Override
    public void initViews() {
        refreshDisplay();
    }

    public OrderInputOrderModel getOrderInputModel() {
        return orderModel;
    }

    /** Shows the order model in the fields. */
    public void refreshDisplay() {
        // Returns early when called before onCreateView has created the views. The method only
        // copies model values into the fields; text typed into the fields is not written back
        // here.
        if (productButton == null) {
            return;
        }
        productButton.setText(orderModel.exchange_code + " " + orderModel.product_code);
        priceEditText.setText(orderModel.price);
        qtyEditText.setText(orderModel.qty);
    }
}
