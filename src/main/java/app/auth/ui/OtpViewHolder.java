package app.auth.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The views of one revealed token: its code, the button that reveals it, the seconds left and the
 * progress bar; {@code rowData} is the row's split account string (field 3 is its key).
 */
public final class OtpViewHolder {
    public final TokenRowAdapter adapter;
    public final View codeView;
    public final View showButton;
    public final TextView countdownText;
    public final ProgressBar progressBar;
    public final String[] rowData;

    public OtpViewHolder(TokenRowAdapter adapter, View codeView, View showButton, TextView countdownText,
                         ProgressBar progressBar, String[] rowData) {
        this.adapter = adapter;
        this.codeView = codeView;
        this.showButton = showButton;
        this.countdownText = countdownText;
        this.progressBar = progressBar;
        this.rowData = rowData;
    }
}
