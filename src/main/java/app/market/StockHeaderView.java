/*
 * Shows a product's code and name side by side in one horizontal row of two text views. setProduct
 * stores both values in the public fields and shows them. getCode returns the stored code, not the
 * text shown in the view.
 */
package app.market;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Code and name of the product shown on a quote page.
 */
public class StockHeaderView extends LinearLayout {
    public String productCode;
    public String productName;
    private final TextView codeTextView;
    private final TextView nameTextView;

    public StockHeaderView(Context context) {
        this(context, null);
    }

    public StockHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        this.codeTextView = new TextView(context);
        this.nameTextView = new TextView(context);
        // The 24-pixel right padding keeps the code apart from the name after it.
        this.codeTextView.setPadding(0, 0, 24, 0);
        addView(this.codeTextView);
        addView(this.nameTextView);
    }

    public void setProduct(String code, String name) {
        this.productCode = code;
        this.productName = name;
        // A null code or name shows as blank text, while the field keeps the null.
        this.codeTextView.setText(code == null ? "" : code);
        this.nameTextView.setText(name == null ? "" : name);
    }

    public String getCode() {
        return this.productCode;
    }

    public TextView getNameTextView() {
        return this.nameTextView;
    }
}
