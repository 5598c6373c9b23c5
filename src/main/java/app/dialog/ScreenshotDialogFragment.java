/*
 * Builds its view in code: the caption when one is set, the bitmap, and an OK button. The bitmap
 * and caption fields are set directly before the dialog is shown, and the callback is set through
 * setCallback. On OK, the IPO send runs first, then the callback report, then the dialog closes.
 */
package app.dialog;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dispatch.ApiRequest;
import app.dispatch.ClientSession;
import app.fragment.ListActionListener;
import hk.com.lanberel.ui.fragment.SecIPOApplicationFragment;
import hk.com.lanberel.xml.XMLRequestMessage;
import hk.com.lanberel.istar.trade.R;

/**
 * Shows a captured screen with an optional caption. OK reports the bitmap to the callback as
 * row action 0 and closes the dialog; for the IPO application screen it first sends the application.
 */
public class ScreenshotDialogFragment extends DialogFragment {
    public Bitmap bitmap;
    public String caption;
    public ListActionListener callback;

    public void setCallback(ListActionListener callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Without a caption, no text view is added at all, so the image sits at the top.
        if (caption != null) {
            TextView captionView = new TextView(getActivity());
            captionView.setText(caption);
            layout.addView(captionView);
        }
        ImageView imageView = new ImageView(getActivity());
        // Lets the image view resize its bounds to keep the bitmap's aspect ratio.
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(bitmap);
        layout.addView(imageView);
        Button okButton = new Button(getActivity());
        okButton.setText(R.string.alert_ok_title);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback instanceof SecIPOApplicationFragment)
                    sendApplication((SecIPOApplicationFragment) callback);
                // A null callback skips the report, but OK still closes the dialog.
                if (callback != null)
                    callback.onRowAction(0, 0, bitmap);
                dismiss();
            }
        });
        layout.addView(okButton);
        return layout;
    }

    /** The captured IPO application, confirmed: ipo_apply with the quantity and loan ratio chosen on the screen. */
    private static void sendApplication(SecIPOApplicationFragment fragment) {
        ApiRequest request = new ApiRequest();
        XMLRequestMessage message = request.getRequestMessage();
        message.a_type = "ipo_apply";
        // The account code comes from the session, so it is null before a login has been accepted.
        message.client_acc_code = ClientSession.INSTANCE.getClientAccCode();
        message.exchange_code = fragment.selectedIpo.exchange_code;
        message.product_code = fragment.selectedIpo.product_code;
        // The selectors' tags must hold Integer indices. Each index picks an entry from the IPO's
        // quantity and loan-ratio choices, and a tag that is not an Integer throws
        // ClassCastException.
        message.qty = fragment.ipoMasterResponse.getIPOQtyValueAt(fragment.selectedIpo, (Integer) fragment.primarySelector.getTag());
        message.margin_ratio = fragment.selectedIpo.getIPOLoanRatioAt((Integer) fragment.secondarySelector.getTag());
        // When the message is not ready, nothing is sent and nothing reports it. The callback is
        // still told and the dialog still closes.
        if (request.isReady())
            ClientSession.INSTANCE.sendRequest(request);
    }
}
