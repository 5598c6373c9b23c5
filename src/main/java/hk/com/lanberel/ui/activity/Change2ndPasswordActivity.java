package hk.com.lanberel.ui.activity;

import app.dispatch.ActionRunnable;
import app.dispatch.ApiRequest;
import app.dispatch.ClientSession;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.xml.XMLRequestMessage;

/**
 * Change of the second (trading) password (settings row 8). Same form as the login password
 * screen; it sends chg_2nd_pwd, and once the server accepts it ActionRunnable kind 6 closes the
 * screen after 3 s.
 */
public class Change2ndPasswordActivity extends ChangePasswordActivity {

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_sec_change_2ndpassword;
    }

    @Override
    public void sendChange() {
        ApiRequest request = new ApiRequest();
        XMLRequestMessage message = request.getRequestMessage();
        message.a_type = "chg_2nd_pwd";
        message.type = "INTERNET";
        message.client_acc_code = ClientSession.INSTANCE.getClientAccCode();
        message.old_pwd = oldPassword;
        message.new_pwd = newPassword;
        message.message_prompt = "Y";
        if (request.validate())
            ClientSession.INSTANCE.sendRequest(request);
    }

    @Override
    public void passwordChanged() {
        ExtendedApplication.appContext.postDelayed(new ActionRunnable(this, 6), 3000L);
    }
}
