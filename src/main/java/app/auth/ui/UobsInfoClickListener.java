/*
 * Handles the three buttons of UobsInfoFragment by mode. Mode 0 lists the fragment's captions in a
 * dialog, and any mode other than 0 or 1 returns to the previous screen by popping the fragment
 * back stack.
 */
package app.auth.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

public final class UobsInfoClickListener implements View.OnClickListener {
    public final UobsInfoFragment fragment;
    public final int mode;

    public UobsInfoClickListener(UobsInfoFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        UobsInfoFragment infoFragment;
        switch (mode) {
            case 0:
                infoFragment = this.fragment;
                Activity activity = (Activity)infoFragment.getContext();
                DialogClickListener listener = new DialogClickListener(infoFragment, 3);
                String[] captions = infoFragment.captions;
                // The captions are copied into a new array, so the dialog gets its own array
                // rather than the fragment's.
                String[] captionsClone = new String[captions.length];
                for (int i = 0; i < captions.length; i++) {
                    captionsClone[i] = captions[i];
                }
                // Tapping a row is handled by DialogClickListener in mode 3, bound to this same
                // fragment; the dialog uses the Holo dialog theme.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Holo_Dialog);
                builder.setItems(captionsClone, listener);
                builder.show();
                break;
            case 1:
                infoFragment = this.fragment;
                infoFragment.chooseButton.getText().toString();
                break;
            default:
                infoFragment = this.fragment;
                infoFragment.getFragmentManager().popBackStack();
                break;
        }
    }

}
