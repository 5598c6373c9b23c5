package app.auth.ui;

import android.app.Dialog;
import android.view.View;

/**
 * The close button of a help dialog: dismisses the dialog. The kind tells the callers apart
 * (2 from the password screen, 3 from the pre-login help).
 */
public final class DialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int kind;

    public DialogDismissListener(Dialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
