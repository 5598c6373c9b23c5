/*
 * Shows the registration info screen with choose, submit and cancel buttons, using one shared
 * instance created when the class loads. onAttach stores the context that onActivityCreated needs
 * to fill the two captions. Views exist from onCreateView until onDestroyView, which drops the
 * button references, and onDetach drops the context.
 */
package app.auth.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.uiview.PressedEffectButton;

public final class UobsInfoFragment extends Fragment {
    /**
     * Created once in the static block; getInstance returns this same object every time, so its
     * fields outlive each screen it is shown on.
     */
    public static final UobsInfoFragment instance;
    public final String[] captions;
    public Context context;
    public PressedEffectButton cancelButton;
    public PressedEffectButton chooseButton;
    public PressedEffectButton submitButton;

    public UobsInfoFragment() {
        // The array always holds two slots, one per caption resource, and they stay null until
        // onActivityCreated fills them.
        this.captions = new String[2];
    }

    public static UobsInfoFragment getInstance() {
        return UobsInfoFragment.instance;
    }

    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.captions[0] = this.context.getResources().getString(R.string.uobs_registration_info_caption1);
        this.captions[1] = this.context.getResources().getString(R.string.uobs_registration_info_caption2);
        // getView returns the layout inflated in onCreateView; the buttons are then wired to
        // UobsInfoClickListener with modes 0, 1 and 2.
        this.chooseButton = (PressedEffectButton)this.getView().findViewById(R.id.uobs_choice_list);
        this.submitButton = (PressedEffectButton)this.getView().findViewById(R.id.submitButton);
        this.cancelButton = (PressedEffectButton)this.getView().findViewById(R.id.cancelButton);
        this.chooseButton.setOnClickListener(new UobsInfoClickListener(this, 0));
        this.submitButton.setOnClickListener(new UobsInfoClickListener(this, 1));
        this.cancelButton.setOnClickListener(new UobsInfoClickListener(this, 2));
    }

    public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.uobs_info_view, container, false);
    }

    public final void onDestroyView() {
        super.onDestroyView();
        // the shared instance keeps no views of a screen that is gone
        this.chooseButton = null;
        this.submitButton = null;
        this.cancelButton = null;
    }

    public final void onDetach() {
        super.onDetach();
        this.context = null;
    }

    static {
        instance = new UobsInfoFragment();
    }
}
