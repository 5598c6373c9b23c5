/*
 * A numeric pin pad that builds a password in its text field from key taps and, on OK, acts on the
 * shared AppSession.pinMode. In mode "N" a first entry of at least six characters is kept in
 * AppSession.pendingPassword, the mode becomes "R", the field is cleared and a "receive_password"
 * broadcast is sent. In "R" the second entry must equal the kept one. A match in "R", and modes
 * "C" and "D", hand off to KeyboardActionTask after 200 ms.
 */
package hk.com.lanberel.LanberelAuthenticator;

import app.receiver.BroadcastDispatcher;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.auth.ui.KeyboardActionTask;

import app.session.AppSession;

import hk.com.lanberel.istar.trade.R;

import util.ReceiverUtils;

/**
 * Simple view of Numeric keyboard for T9 pin input
 */
public class LanberelKeyboardView extends FrameLayout implements View.OnClickListener {

	/**
	 * Holds the digits typed so far. getInputText reads it, and it is cleared once a first entry
	 * is accepted.
	 */
	public EditText passwordField;

	public LanberelKeyboardView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public LanberelKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public final void initView() {
		// The layout must be inflated before the key lookups below, or findViewById finds nothing.
		inflate(getContext(), R.layout.lanberel_keyboard_view, this);
		this.passwordField = super.findViewById(R.id.password_field);

		super.findViewById(R.id.t9_key_0).setOnClickListener(this);
		super.findViewById(R.id.t9_key_1).setOnClickListener(this);
		super.findViewById(R.id.t9_key_2).setOnClickListener(this);
		super.findViewById(R.id.t9_key_3).setOnClickListener(this);
		super.findViewById(R.id.t9_key_4).setOnClickListener(this);
        super.findViewById(R.id.t9_key_5).setOnClickListener(this);
		super.findViewById(R.id.t9_key_6).setOnClickListener(this);
		super.findViewById(R.id.t9_key_7).setOnClickListener(this);
		super.findViewById(R.id.t9_key_8).setOnClickListener(this);
		super.findViewById(R.id.t9_key_9).setOnClickListener(this);
		super.findViewById(R.id.t9_key_backspace).setOnClickListener(this);
		super.findViewById(R.id.t9_key_ok).setOnClickListener(this);

		IntentFilter filter = new IntentFilter();
        filter.addAction("receive_fingerprint");
        filter.addAction("receive_fingerprint_delete");
        // Both fingerprint actions go to a BroadcastDispatcher built with this view and 4.
        ReceiverUtils.registerReceiver(getContext(), new BroadcastDispatcher(this, 4), filter);
	}

	public String getInputText() {
		return this.passwordField.getText().toString();
	}

	@Override
	public final void onClick(View view) {
		// Digit keys are matched by their "number_button" tag, not by id, and their label is
		// appended, so a key labelled "7" adds "7".
		if (view.getTag() != null && "number_button".equals(view.getTag())) {
			this.passwordField.append(((TextView) view).getText());
		} else if (view.getId() == R.id.t9_key_backspace) {
			Editable editable = this.passwordField.getText();
			int charCount = editable.length();
			// On an empty field backspace does nothing. Otherwise the last character goes, so
			// "123" becomes "12".
			if (charCount > 0) {
				editable.delete(charCount - 1, charCount);
			}
		} else if (view.getId() == R.id.t9_key_ok) {
			// Each branch that stops with a message hides this indicator again. The delayed-task
			// branches do not hide it here.
			AppSession.getInstance().showLoading(getContext());
			if (AppSession.pinMode.equals("N")) {
				if (AppSession.getInstance().isEmpty(this.getInputText())) {
					AppSession.getInstance().hideLoading(getContext());
					AppSession.getInstance().showMessage(getContext(), getResources().getString(R.string.error_input_password_empty));
				} else if (this.getInputText().length() < 6) {
					AppSession.getInstance().hideLoading(getContext());
					AppSession.getInstance().showMessage(getContext(), getResources().getString(R.string.error_input_password_too_short));
				} else {
					AppSession.pendingPassword = this.getInputText();
					AppSession.pinMode = "R";

					Intent intent = new Intent();
					intent.setAction("receive_password");
					intent.putExtra("receive_password", "receive_password");

					// Cleared before the broadcast so the confirming entry starts empty.
					passwordField.setText(null);

					getContext().sendBroadcast(intent);
					AppSession.getInstance().hideLoading(getContext());
				}
			} else if (AppSession.pinMode.equals("R")) {
				// On a mismatch the mode stays "R" and the text is kept, so the user can correct
				// it and press OK again.
				if (!this.getInputText().equals(AppSession.pendingPassword)) {
					AppSession.getInstance().hideLoading(getContext());
					AppSession.getInstance().showMessage(getContext(), getResources().getString(R.string.error_input_password_not_match));
				} else {
					// The second argument picks the task's work: 0 for a confirmed pin, 1 for "C",
					// 2 for "D".
					AppSession.getInstance().runDelayed(new KeyboardActionTask(this, 0), 200);
				}
			} else if (AppSession.pinMode.equals("C")) {
				AppSession.getInstance().runDelayed(new KeyboardActionTask(this, 1), 200);
			} else if (AppSession.pinMode.equals("D")) {
				AppSession.getInstance().runDelayed(new KeyboardActionTask(this, 2), 200);
			}
		}
	}
}
