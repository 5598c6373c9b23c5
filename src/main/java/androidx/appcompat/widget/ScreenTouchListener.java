package androidx.appcompat.widget;

import android.view.MotionEvent;
import android.view.View;

import app.market.SearchDialogFragment;
import hk.com.lanberel.ui.activity.ShowPasscodeActivity;
import hk.com.lanberel.ui.fragment.CnTradeInputFragment;
import hk.com.lanberel.ui.fragment.OrderInputFragment;

/**
 * Touch listener; target is the screen that owns the touched view. 2 and 4 open the product search for
 * a product field when the finger is lifted (CN trade input and order input with auto-complete
 * search), 6 gives the IPO send button a pressed look and leaves the click to its click listener,
 * 7 is the passcode screen's submit button, which closes the screen once it is enabled.
 */
public final class ScreenTouchListener implements View.OnTouchListener {
    public final Object target;
    public final int kind;

    public ScreenTouchListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (kind) {
            case 2: {
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return true;
                }
                CnTradeInputFragment fragment = (CnTradeInputFragment) target;
                fragment.presenter = SearchDialogFragment.newInstance(fragment.market);
                fragment.presenter.show(fragment.getFragmentManager(), "target");
                fragment.presenter.setCallback(fragment);
                return true;
            }
            case 4: {
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return true;
                }
                OrderInputFragment fragment = (OrderInputFragment) target;
                String exchangeCode = fragment.getOrderInputModel() != null ? fragment.getOrderInputModel().exchange_code : "";
                SearchDialogFragment dialog = SearchDialogFragment.newInstance(exchangeCode);
                dialog.setCallback(fragment);
                fragment.searchDialogFragment = dialog;
                dialog.show(fragment.getFragmentManager(), "search");
                return true;
            }
            case 6:
                pressedLook(view, event);
                return false;
            case 7: {
                pressedLook(view, event);
                if (event.getAction() == MotionEvent.ACTION_UP && view.isEnabled()) {
                    ((ShowPasscodeActivity) target).finish();
                }
                return true;
            }
            default:
                return false;
        }
    }

    private static void pressedLook(View view, MotionEvent event) {
        if (!view.isEnabled()) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1.0f);
                break;
            default:
                break;
        }
    }
}
