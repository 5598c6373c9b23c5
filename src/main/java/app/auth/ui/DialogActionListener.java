/*
 * Dispatches dialog clicks by an action code fixed at construction: 3 stops the shared barcode
 * scanner camera, 14 and 15 build and send a CancelAllCacc order-action request for the client
 * account held in ClientSession, 24 and 23 switch ApiHelper streaming on and off, and every other
 * code ignores the click. The button pressed (which) is never read, so every button of a dialog
 * has the same effect. The request is sent only when it validates.
 */
package app.auth.ui;

import android.content.DialogInterface;

import hk.com.lanberel.manager.AppInfo;
import hk.com.lanberel.xml.XMLRequestMessage;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import app.session.AppSession;
import app.dispatch.ApiHelper;
import app.dispatch.ApiRequest;
import app.dispatch.ClientSession;

public final class DialogActionListener implements android.content.DialogInterface.OnClickListener {
    /**
     * Chooses the branch in onClick; codes with no work of their own, including any unknown value,
     * make the click do nothing.
     */
    public final int action;

    public DialogActionListener(int action) {
        this.action = action;
    }

    private final void ignoreClick(android.content.DialogInterface dialog, int i) {
    }

    private final void ignorePositiveClick(android.content.DialogInterface dialog, int i) {
    }

    private final void ignoreNegativeClick(android.content.DialogInterface dialog, int i) {
    }

    private final void ignoreNeutralClick(android.content.DialogInterface dialog, int i) {
    }

    private final void ignoreOkClick(android.content.DialogInterface dialog, int i) {
    }

    private final void ignoreCancelClick(android.content.DialogInterface dialog, int i) {
    }

    private final void ignoreCloseClick(android.content.DialogInterface dialog, int i) {
    }

    private final void ignoreConfirmClick(android.content.DialogInterface dialogInterface, int i) {
    }

    private final void ignoreDismissClick(android.content.DialogInterface dialog, int i) {
    }

    private final void ignoreRetryClick(android.content.DialogInterface dialog, int i) {
    }

    private final void ignoreLaterClick(android.content.DialogInterface dialog, int i) {
    }

    private final void ignoreBackClick(android.content.DialogInterface dialog, int i) {
    }

    private final void ignoreLogoutClick(android.content.DialogInterface dialog, int i) {
    }

    private final void ignoreLoginClick(android.content.DialogInterface dialog, int i) {
    }

    private final void ignoreUpdateClick(android.content.DialogInterface dialog, int i) {
    }

    private final void ignoreSettingsClick(android.content.DialogInterface dialog, int i) {
    }

    private final void ignoreErrorClick(android.content.DialogInterface dialog, int i) {
    }

    private final void ignoreWarningClick(android.content.DialogInterface dialog, int i) {
    }

    private final void ignoreNoticeClick(android.content.DialogInterface dialog, int i) {
    }

    private final void ignoreTimeoutClick(android.content.DialogInterface dialog, int i) {
    }

    private final void ignoreExpiryClick(android.content.DialogInterface dialog, int i) {
    }

    private final void ignoreReminderClick(android.content.DialogInterface dialog, int i) {
    }

    private final void ignoreScanClick(android.content.DialogInterface dialog, int i) {
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        switch (action) {
            case 3:
                // The scanner view is held statically on AppSession and may be null, in which case
                // the click has no effect.
                BarcodeScannerView barcodeScannerView = AppSession.scannerView;
                if (barcodeScannerView != null) {
                    barcodeScannerView.stopCamera();
                    break;

                }
                break;
            case 14:
                // Builds the request from ClientSession.INSTANCE: the user code goes into
                // reference only when an auth response exists and reports isUserAuth, otherwise
                // reference keeps its initial value; account code and device IP address are always
                // filled in.
                ApiRequest apiRequest = new ApiRequest();
                XMLRequestMessage requestMessage = apiRequest.getRequestMessage();
                requestMessage.a_type = "mobile_order_action:CancelAllCacc";
                ClientSession clientSession = ClientSession.INSTANCE;
                if(clientSession.getClientAuthResponse() != null && clientSession.getClientAuthResponse().isUserAuth()) {
                    requestMessage.reference = clientSession.getUserCode();
                }

                requestMessage.client_acc_code= clientSession.getClientAccCode();
                requestMessage.ip_address = AppInfo.getIpAddress();
                requestMessage.client_acc_code= clientSession.getClientAccCode();
                // When validate fails nothing is sent and the branch just breaks, the same end
                // result as case 15.
                if(apiRequest.validate()) {
                    clientSession.sendRequest(apiRequest);
                    return;
                }
                break;
            case 24:
                // Code 24 switches streaming on and returns straight away.
                ApiHelper.INSTANCE.setStreaming(true);
                return;

            // Code 23 switches streaming off and then falls through into case 16, whose break ends
            // the switch, so nothing else runs.
            case 23:
                ApiHelper.INSTANCE.setStreaming(false);
            case 16:
                break;

            case 17:
                break;

            case 18:
                break;

            case 19:
                break;

            case 20:
                break;

            case 21:
                break;

            case 22:
                break;

            case 15:
                // Code 15 repeats code 14 step for step; it ends with break where 14 returns,
                // which changes nothing because no code follows the switch.
                ApiRequest apiRequest1 = new ApiRequest();
                XMLRequestMessage requestMessage1 = apiRequest1.getRequestMessage();
                requestMessage1.a_type = "mobile_order_action:CancelAllCacc";
                ClientSession currentSession = ClientSession.INSTANCE;
                if(currentSession.getClientAuthResponse() != null && currentSession.getClientAuthResponse().isUserAuth()) {
                    requestMessage1.reference = currentSession.getUserCode();
                }

                requestMessage1.client_acc_code= currentSession.getClientAccCode();
                requestMessage1.ip_address = AppInfo.getIpAddress();
                requestMessage1.client_acc_code= currentSession.getClientAccCode();
                if(apiRequest1.validate()) {
                    currentSession.sendRequest(apiRequest1);
                }
                break;


            case 0:
                break;

            case 1:
                break;

            case 2:
                break;


            case 4:
                break;

            case 5:
                break;

            case 6:
                break;

            case 7:
                break;

            case 8:
                break;

            case 9:
                break;

            case 10:
                break;

            case 11:
                break;

            case 12:
                break;

            case 13:
                break;

            default:
                break;
        }
    }
}
