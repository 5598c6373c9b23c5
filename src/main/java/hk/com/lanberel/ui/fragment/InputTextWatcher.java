package hk.com.lanberel.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import app.drawer.KeyValueViewHolder;

/**
 * The target type depends on mode. Mode 0 expects a CompactOrderInputFragment, and any other mode
 * expects a KeyValueViewHolder, so a mismatch throws ClassCastException. Only afterTextChanged
 * acts; the other two callbacks do nothing in every mode.
 */
public class InputTextWatcher implements TextWatcher {

    public boolean updating;

    public final Object target;
    public final int mode;

    public InputTextWatcher(Object target, int mode) {
        this.mode = mode;
        this.target = target;
        this.updating = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (this.mode){
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
        }

    }

    private void ignoreChangeA(int i, int i1, int i2, CharSequence charSequence) {
    }

    private void ignoreChangeB(int i, int i1, int i2, CharSequence charSequence) {
    }

    private void ignoreChangeC(int i, int i1, int i2, CharSequence charSequence) {
    }

    private void ignoreChangeD(int i, int i1, int i2, CharSequence charSequence) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (this.mode){
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        switch (this.mode){
            case 0:
                if(updating){
                    // If this method changed the text, do nothing for now
                    return;
                }
                // Block any future calls to this method
                updating = true;

                // Change the text of the Editable input field
                String text = "222";
                // Any edit in mode 0 replaces the whole field with "222".
                CompactOrderInputFragment fragment = (CompactOrderInputFragment) this.target;
                fragment.priceEditText.setText(text);
                // Puts the cursor at the end, position 3 for "222".
                fragment.priceEditText.setSelection(fragment.priceEditText.getText().length());
                // Allow calls to this method again
                updating = false;
                break;
            default:
                if(updating){
                    // If this method changed the text, do nothing for now
                    return;
                }

                // Block any future calls to this method
                updating = true;

                // The guard is released before the copy, so the value copy below runs unguarded.
                // Allow calls to this method again
                updating = false;

                // Store the entered text in the entry
                String value = ((KeyValueViewHolder)this.target).valueEditText.getText().toString();
                ((KeyValueViewHolder)this.target).entry.value = value;

                break;

        }
    }

}
