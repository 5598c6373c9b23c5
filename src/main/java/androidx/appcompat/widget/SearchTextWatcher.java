package androidx.appcompat.widget;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;

import app.market.ClientSearchDialog;
import app.market.DelayedSearchTask;
import app.market.SearchDialogFragment;
import hk.com.lanberel.ui.fragment.DerivativeSelectFragment;
import hk.com.lanberel.ui.fragment.OrderInputFragment;

import java.util.Timer;

/**
 * Text watcher of a search or product field; target is the screen that owns the field. 2 filters the
 * derivatives tree, 4 looks up the typed product code once typing pauses, 10
 * runs a product search from the search dialog's box once typing pauses, 11 a client search from
 * the client search dialog's box.
 */
public final class SearchTextWatcher implements TextWatcher {
    /** Pause after the last key before a search or a quote reload is sent. */
    private static final long TYPING_PAUSE_MILLIS = 800L;

    public final Object target;
    public final int kind;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable pendingReload;

    public SearchTextWatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        switch (kind) {
            case 2: {
                DerivativeSelectFragment fragment = (DerivativeSelectFragment) target;
                fragment.buildProductTree(fragment.getUiCellDataSourceArray(), fragment.getFilterString());
                return;
            }
            case 4: {
                OrderInputFragment fragment = (OrderInputFragment) target;
                // Only typing by the user reloads; text set by the screen itself does not.
                if (!fragment.productSelectEditText.isFocused()) {
                    return;
                }
                if (pendingReload != null) {
                    mainHandler.removeCallbacks(pendingReload);
                }
                // once typing pauses the code is looked up as Done looks it up (unless Done took it already)
                String typed = s.toString().trim();
                pendingReload = () -> {
                    if (typed.length() > 0 && fragment.productSelectEditText.isFocused()) {
                        fragment.onProductCodeEntered(typed);
                    }
                };
                mainHandler.postDelayed(pendingReload, TYPING_PAUSE_MILLIS);
                return;
            }
            case 10: {
                SearchDialogFragment dialog = (SearchDialogFragment) target;
                if (dialog.searchTimer != null) {
                    dialog.searchTimer.cancel();
                }
                dialog.setStatusId(1);
                dialog.updateStatus();
                dialog.searchTimer = new Timer();
                // Kind 14 has no case of its own in ActionRunnable: the dialog's product search.
                dialog.searchTimer.schedule(new DelayedSearchTask(dialog, 14), TYPING_PAUSE_MILLIS);
                return;
            }
            case 11: {
                ClientSearchDialog dialog = (ClientSearchDialog) target;
                if (dialog.searchTimer != null) {
                    dialog.searchTimer.cancel();
                }
                dialog.updateStatus(1);
                dialog.searchTimer = new Timer();
                dialog.searchTimer.schedule(new DelayedSearchTask(dialog, 13), TYPING_PAUSE_MILLIS);
                return;
            }
            default:
                return;
        }
    }
}
