/*
 * Runnable that creates a new dialog from the held AlertDialog.Builder on each run and shows it.
 * Modes 4 to 7 also stop the dialog from being cancelled by a touch outside it, while every other
 * mode keeps the dialog's default behaviour. Dialog.show needs a Looper thread, normally the main
 * thread.
 */
package app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;

public final class DialogShowTask implements Runnable {
    public final int mode;
    public final AlertDialog.Builder builder;

    public DialogShowTask(AlertDialog.Builder builder, int mode) {
        this.mode = mode;
        this.builder = builder;
    }

    @Override
    public final void run() {
        switch (mode) {
            // Cases 4, 5, 6 and 7 run the same steps; only the default branch differs.
            case 4: {
                Dialog dialog = this.builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
            }
            case 5: {
                Dialog dialog = this.builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
            }
            case 6: {
                Dialog dialog = this.builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
            }
            case 7: {
                Dialog dialog = this.builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
            }
            default: {
                // Shown with the created dialog's default outside-touch behaviour.
                this.builder.create().show();
                break;
            }
        }
    }
}
