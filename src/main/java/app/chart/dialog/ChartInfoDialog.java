/*
 * Builds a message box entirely in code: a vertical column holding an icon, a centred message and
 * one row with a cancel and an OK button. The icon and both buttons start hidden, and callers show
 * and fill the ones they need through the public final fields.
 */
package app.chart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Message box of the chart screens: an icon, a message and up to two buttons. Its reset (clear
 * and dismiss) runs as TaskRunnable's default action.
 */
public class ChartInfoDialog extends Dialog {
    public final ImageView iconView;
    public final TextView messageText;
    public final Button positiveButton;
    public final Button negativeButton;

    public ChartInfoDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(32, 32, 32, 32);
        this.iconView = new ImageView(context);
        // INVISIBLE rather than GONE keeps the icon's space in the layout, so the message sits in
        // the same place whether or not an icon is shown.
        this.iconView.setVisibility(View.INVISIBLE);
        content.addView(this.iconView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0f));
        this.messageText = new TextView(context);
        this.messageText.setGravity(Gravity.CENTER);
        content.addView(this.messageText);
        LinearLayout buttons = new LinearLayout(context);
        this.negativeButton = new Button(context);
        this.negativeButton.setText(android.R.string.cancel);
        this.negativeButton.setVisibility(View.INVISIBLE);
        // Each button gets width 0 and weight 1, so the two split the row evenly. Cancel is added
        // first, so it sits on the left.
        buttons.addView(this.negativeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        this.positiveButton = new Button(context);
        this.positiveButton.setText(android.R.string.ok);
        this.positiveButton.setVisibility(View.INVISIBLE);
        buttons.addView(this.positiveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        content.addView(buttons);
        setContentView(content);
    }
}
