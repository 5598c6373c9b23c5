package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The compact order input with a product code field on top: the code typed there (confirmed with
 * the keyboard's done key) becomes the order's product.
 */
public class OrderInputFragment3 extends OrderInputFragment2 implements TextView.OnEditorActionListener {
    public EditText inputField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);
        inputField = new EditText(inflater.getContext());
        inputField.setSingleLine(true);
        inputField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputField.setOnEditorActionListener(this);
        root.addView(inputField, 0);
        return root;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        String code = inputField.getText().toString().trim();
        if (code.length() > 0) {
            orderModel.product_code = code;
            refreshDisplay();
        }
        return false;
    }
}
