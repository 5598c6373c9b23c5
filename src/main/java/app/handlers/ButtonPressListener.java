/*
 * Swaps a button's background between the pressed and normal drawables on touch down and touch up,
 * for the change-password or reset-password screen picked by kind. Returning false leaves the
 * touch unconsumed, so the button still gets its normal click handling.
 */
package app.handlers;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.ChangePasswordActivity;
import hk.com.lanberel.ui.activity.ResetPasswordActivity;

public final class ButtonPressListener implements View.OnTouchListener {

	public final int kind;

	public final ExtendedActivity activity;

	public final Button button;

	public ButtonPressListener(ExtendedActivity activity, Button button, int kind) {
		this.kind = kind;
		this.activity = activity;
		this.button = button;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		Context context;
		// Kind 0 expects a ChangePasswordActivity and any other kind a ResetPasswordActivity; a
		// mismatch throws ClassCastException on the first touch.
		switch (this.kind) {
			case 0:
				context = (ChangePasswordActivity) this.activity;
				break;
			default:
				context = (ResetPasswordActivity) this.activity;
				break;
		}
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			button.setBackground(context.getResources().getDrawable(R.drawable.sec_login_btn_pressed));
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			button.setBackground(context.getResources().getDrawable(R.drawable.sec_login_btn));
		}
		
		return false;
	}
}
