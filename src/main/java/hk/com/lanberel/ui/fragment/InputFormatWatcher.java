package hk.com.lanberel.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import format.NumberFormatter;

/**
 * Cleans up the text typed into one of the input fields of the order input fragment.
 */
public final class InputFormatWatcher implements TextWatcher {

		/**
		 * Guards against re-entry: setText inside afterTextChanged fires this watcher again, and
		 * with this flag set the nested call does nothing. It must be cleared after every branch,
		 * or the field stops being formatted.
		 */
		public boolean updating;

		/**
		 * Watcher for one input field
		 * 
		 * @param orderInputFragment
		 *           The fragment holding the field
		 * @param id2fix
		 *           Which field to clean up
		 */
		public InputFormatWatcher(OrderInputFragment orderInputFragment, int id2fix) {
			this.id2fix = id2fix;
			this.orderInputFragment = orderInputFragment;
			this.updating = false;
		}

		@Override
		public final void afterTextChanged(Editable arg0) {
			// id2fix picks the field: 0 is price, 1 is quantity, 2 is trigger price, and any other
			// value is stop-limit price.
			switch (id2fix) {
				case 0:
					// Prevent from wrong number format
					if (false == updating) {
						this.updating = true;
						// Reads the field's current text rather than arg0, strips letters, then
						// formats it with formatPrice using 9.
						orderInputFragment.priceEditText.setText(NumberFormatter.formatPrice(9,
								orderInputFragment.priceEditText.getText().toString().replaceAll("[a-zA-Z]", "").trim()));
						// Move the cursor to last.
						orderInputFragment.priceEditText.setSelection(orderInputFragment.priceEditText.getText().length());
						this.updating = false;
					}
					break;
				case 1:
					if (false == updating) {
						this.updating = true;
						// Format as quantity
						String output = NumberFormatter.formatQuantity(arg0.toString());
						orderInputFragment.qtyEditText.setText(output);
						// Move the cursor to last.
						orderInputFragment.qtyEditText.setSelection(orderInputFragment.qtyEditText.getText().length());
						this.updating = false;
					}
					break;
				case 2:
					if (false == updating) {
						this.updating = true;
						// Prevent from wrong number format
						orderInputFragment.triggerPriceEditText.setText(arg0.toString()
								.replaceAll("[a-zA-Z]", "")
								.trim());
						// Move the cursor to last.
						orderInputFragment.triggerPriceEditText.setSelection(orderInputFragment.triggerPriceEditText.getText()
								.length());
						this.updating = false;
					}
					break;
				default:
					if (false == updating) {
						this.updating = true;
						// Prevent from wrong number format
						orderInputFragment.stopLimitPriceEditText.setText(arg0.toString()
								.replaceAll("[a-zA-Z]", "")
								.trim());
						// Move the cursor to last.
						orderInputFragment.stopLimitPriceEditText.setSelection(orderInputFragment.stopLimitPriceEditText.getText()
								.length());
						this.updating = false;
					}
					break;
			}
		}

		public final int id2fix;

		public final OrderInputFragment orderInputFragment;

		@Override
		public final void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			// Do Nothing
		}

		@Override
		public final void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			// Do Nothing
		}
	}
