package hk.com.lanberel.ui.fragment;

import android.app.AlertDialog;
import android.view.View;

import app.auth.ui.MultiActionClickListener;
import app.dispatch.ClientSession;

/**
 * A button that picks one of the client accounts the user manages. The chosen code is handed to
 * the fragment (MultiActionClickListener kind 7), which selects it and loads its data.
 */
public final class ClientAccListener implements View.OnClickListener {

    /** A page that shows the data of one client account. */
    public interface Host {
        void setSelectedClientAcc(String clientAccCode);

        void loadClientAcc(String clientAccCode);
    }

    public final Host fragment;

    public ClientAccListener(Host fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        String[] codes = ClientSession.INSTANCE.getClientAuthResponse().managed_client_codes();
        if (codes == null || codes.length == 0) {
            return;
        }
        new AlertDialog.Builder(view.getContext())
                .setItems(codes, new MultiActionClickListener(this, codes, 7))
                .show();
    }
}
