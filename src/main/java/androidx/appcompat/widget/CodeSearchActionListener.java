package androidx.appcompat.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import core.AppContext;
import ui.dispatch.DispatchRunnable;

/**
 * Editor action listener of a stock code search box; target is the page that owns the box. Kind 1: on
 * the keyboard's action the typed code is handed to the CoInfoFragment (DispatchRunnable 10, which
 * sets the code and clears the box's focus) and the keyboard is put away.
 */
public final class CodeSearchActionListener implements TextView.OnEditorActionListener {
    public final Object target;
    public final int kind;

    public CodeSearchActionListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        switch (kind) {
            case 1: {
                // A key press arrives as down and up; only one of them is acted on.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                String code = app.market.QuoteFragment.padCode(view.getText().toString().trim());   // as the quote page
                if (code.length() > 0) {
                    view.setText(code);
                }
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                if (code.length() > 0) {
                    AppContext.postDelayed(new DispatchRunnable(10, code, this), 0L);
                }
                return true;
            }
            default:
                return false;
        }
    }
}
