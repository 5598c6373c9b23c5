/*
 * Runnable, posted with a delay, whose type selects the action. Types 0 and 1 broadcast the same
 * order action for a stock, and type 2 builds and sends a client authentication request. Any other
 * type broadcasts a quote reload. The six-argument constructor sets type 2, storing the username
 * and password as code and extra.
 */
package app.ui;

import android.widget.EditText;

import hk.com.lanberel.manager.AppInfo;
import hk.com.lanberel.xml.XMLRequestMessage;

import java.util.Locale;

import app.dispatch.ApiRequest;
import app.dispatch.ClientSession;
import core.AppContext;

public final class QuoteActionTask implements Runnable {
    public final String code;
    public final String extra;
    public final int type;

    public QuoteActionTask(int type, String code, String extra) {
        this.type = type;
        this.code = code;
        this.extra = extra;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The meaning of code and extra depends on the type: stock code and order flag for 0 and
        // 1, account and password for 2, and stock and exchange codes for any other type.
        switch (this.type) {
            case 0:
                AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("AYQuoteOrderAction", "AYStockCode", code, "AYOrderActionEnabled", extra));
                return;
            case 1:
                AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("AYQuoteOrderAction", "AYStockCode", code, "AYOrderActionEnabled", extra));
                return;
            case 2:
                // Client authentication: code is the account, extra the password.
                ApiRequest request = new ApiRequest();
                XMLRequestMessage requestMessage = request.getRequestMessage();
                requestMessage.a_type = "client_auth";
                requestMessage.type = "INTERNET";
                // The account is upper-cased with the English locale so the result does not depend
                // on the device locale. The same upper-cased value is stored below as the last
                // username.
                requestMessage.client_acc_code = code.toUpperCase(Locale.ENGLISH);
                requestMessage.pwd = extra;
                ClientSession clientSession = ClientSession.INSTANCE;
                clientSession.setLastClientAuthUsername(requestMessage.client_acc_code);
                clientSession.setLastClientAuthPassword(requestMessage.pwd);
                requestMessage.log_login = "N";
                requestMessage.master_user = "Y";
                requestMessage.require_price_entitlement = "Y";
                requestMessage.site_device_id = AppInfo.getEncryptedSession();
                requestMessage.msg_tag = Integer.toString(101);
                requestMessage.ip_address = AppInfo.getIpAddress();
                // The session moves to auth state 1 and the request is sent only when the request
                // is ready. Otherwise the stored username and password stay set, but nothing is
                // sent.
                if (request.isReady()) {
                    clientSession.setClientAuthState(1);
                    clientSession.sendRequest(request);
                    return;
                }
                return;
            default:
                AppContext.getGlobalContext().sendBroadcast(AppContext.buildIntent("AYQuoteReload", "AYStockCode", code, "AYExchangeCode", extra));
                return;
        }
    }

    public QuoteActionTask(EditText firstInput, String username, String password, EditText secondInput, String firstText, String secondText) {
        this.type = 2;
        this.code = username;
        this.extra = password;
    }
}
