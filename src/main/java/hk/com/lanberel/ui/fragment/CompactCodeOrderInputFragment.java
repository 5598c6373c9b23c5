/*
 * Adds a single-line product code field above the compact order input. Confirming the field writes
 * the trimmed code into the inherited order model and redraws the fields.
 */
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
public class CompactCodeOrderInputFragment extends CompactOrderInputFragment implements TextView.OnEditorActionListener {
    public EditText codeEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);
        codeEditText = new EditText(inflater.getContext());
        codeEditText.setSingleLine(true);
        codeEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        codeEditText.setOnEditorActionListener(this);
        // Index 0 puts the field above the product button; this relies on the parent's root being
        // a LinearLayout.
        root.addView(codeEditText, 0);
        return root;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Runs for any editor action, not only done. Blank or whitespace-only input leaves the
        // current product unchanged, and returning false leaves the event unconsumed.
        String code = codeEditText.getText().toString().trim();
        if (code.length() > 0) {
            orderModel.product_code = code;
            refreshDisplay();
        }
        return false;
    }
}
