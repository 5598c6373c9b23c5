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
		 * @param fieldId
		 *           Which field to clean up
		 */
		public InputFormatWatcher(OrderInputFragment orderInputFragment, int fieldId) {
			this.fieldId = fieldId;
			this.orderInputFragment = orderInputFragment;
			this.updating = false;
		}

		@Override
		public final void afterTextChanged(Editable editable) {
			// fieldId picks the field: 0 is price, 1 is quantity, 2 is trigger price, and any other
			// value is stop-limit price.
			switch (fieldId) {
				case 0:
					// Prevent from wrong number format
					if (false == updating) {
						this.updating = true;
						// Reads the field's current text rather than editable, strips letters, then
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
						String output = NumberFormatter.formatQuantity(editable.toString());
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
						orderInputFragment.triggerPriceEditText.setText(editable.toString()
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
						orderInputFragment.stopLimitPriceEditText.setText(editable.toString()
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

		public final int fieldId;

		public final OrderInputFragment orderInputFragment;

		@Override
		public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Do Nothing
		}

		@Override
		public final void onTextChanged(CharSequence s, int start, int before, int count) {
			// Do Nothing
		}
	}
