/*
 * Each settings row gets its own listener holding an action code, and onClick runs that row's
 * behaviour against the SettingFragment owner. Choice dialogs preselect the current index and pass
 * it to the OK listener, and logout goes to ClientSession as a request. Language rows change
 * LanguageManager and ask the owner to redraw, while the password and push rows start activities
 * with action bar flags in the intent.
 */
package hk.com.lanberel.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import app.auth.ui.DialogActionListener;
import app.auth.ui.ScannerDialogClickListener;
import app.dispatch.ApiRequest;
import app.dispatch.ClientSession;

import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.CacheManager;
import hk.com.lanberel.manager.UiHelper;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.Change2ndPasswordActivity;
import hk.com.lanberel.ui.activity.ChangePasswordActivity;
import hk.com.lanberel.ui.activity.PushMessageActivity;
import hk.com.lanberel.xml.XMLRequestMessage;

/**
 * Dispatches settings taps by action: 0 theme, 1 up/down colour, 2 clear cache, 3 logout, 4 to 6
 * language, 7 password, 8 second password, 9 push notifications. Other values show the token message.
 */
public final class SettingClickListener implements View.OnClickListener {

    public final int action;
    public final SettingFragment owner;

    public SettingClickListener(SettingFragment aFragment, int anAction) {
        action = anAction;
        owner = aFragment;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                // The current index both preselects a row and goes to the OK listener with code 2;
                // the up/down colour dialog below does the same with code 3.
                int currentThemeIndex = owner.getCurrentThemeSettingChoiceUIIndex();
                String[] themeOptions = owner.getThemeSettingChoiceString();
                new AlertDialog.Builder(owner.getActivity()).setTitle(
                        R.string.settingchangetheme_header_text).setSingleChoiceItems(themeOptions, currentThemeIndex, new DialogActionListener(19)).setPositiveButton(R.string.alert_ok_title, new ScannerDialogClickListener(this, currentThemeIndex, 2)).setNegativeButton(R.string.alert_cancel_title, new DialogActionListener(18)).create().show();
                return;
            case 1:
                String[] directionalColorOptions = owner.getUpDownColourChoiceString();
                int currentUpDownColorIndex = owner.getCurrentUpDownColourChoiceUIIndex();
                new AlertDialog.Builder(owner.getActivity()).setTitle(
                        R.string.settingchangeupdowncolour_header_text).setSingleChoiceItems(directionalColorOptions, currentUpDownColorIndex, new DialogActionListener(21)).setPositiveButton(R.string.alert_ok_title, new ScannerDialogClickListener(this, currentUpDownColorIndex, 3)).setNegativeButton(R.string.alert_cancel_title, new DialogActionListener(20)).create().show();
                return;
            case 2:
                // The confirmation follows the clear call directly; there is no prompt before
                // clearing.
                CacheManager.getInstance().clear();
                UiHelper.showMessage(owner.getActivity(), R.string.alertclearcachecompleted);
                return;
            case 3:
                ExtendedActivity activity = (ExtendedActivity) owner.getActivity();
                // The progress dialog is shown first, and only the unsent path below dismisses it
                // here.
                activity.showProgressDialog(false);
                ApiRequest request = new ApiRequest();
                XMLRequestMessage message = request.getRequestMessage();
                // Logout carries the session's account code and a fixed station value; isReady
                // decides whether it is sent at all.
                message.a_type = "client_logout";
                message.client_acc_code = ClientSession.INSTANCE
                        .getClientAccCode();
                message.station = "TESTF";
                if (request.isReady())
                    ClientSession.INSTANCE.sendRequest(request);
                else {
                    // nobody logged in: nothing is sent, so nothing would close the progress
                    activity.dismissProgressDialog(true);
                    UiHelper.showMessage(owner.getActivity(), R.string.alert_function_available_after_login);
                }
                return;
            case 4:
                LanguageManager languageManager = LanguageManager.INSTANCE;
                // Each language row writes only when the language differs, so tapping the current
                // one skips refreshLanguage; rows 4, 5 and 6 set 2, 3 and 1.
                if (languageManager.getCurrentAppLanguage() != 2) {
                    languageManager.setCurrentAppLanguage(2);
                    owner.refreshLanguage(true);
                }
                return;
            case 5:
                languageManager = LanguageManager.INSTANCE;
                if (languageManager.getCurrentAppLanguage() != 3) {
                    languageManager.setCurrentAppLanguage(3);
                    owner.refreshLanguage(true);
                }
                return;
            case 6:
                languageManager = LanguageManager.INSTANCE;
                if (languageManager.getCurrentAppLanguage() != 1) {
                    languageManager.setCurrentAppLanguage(1);
                    owner.refreshLanguage(true);
                }
                return;
            case 7:
                // Both password rows need a login; otherwise the after-login message shows and no
                // screen opens.
                if (ClientSession.INSTANCE.isLoggedIn()) {
                    Intent intent = new Intent(owner.getActivity(), hk.com.lanberel.ui.activity.SecChangePasswordActivity.class);
                    // These extras tell the new screen's action bar to show back and title and to
                    // hide the menu.
                    intent.putExtra(ActionBarFragment.KEY_SHOW_BACK, true);
                    intent.putExtra(ActionBarFragment.KEY_SHOW_TITLE, true);
                    intent.putExtra(ActionBarFragment.KEY_SHOW_MENU, false);
                    owner.startActivity(intent);
                } else {
                    UiHelper.showMessage(owner.getActivity(), R.string.alert_function_available_after_login);
                }
                return;
            case 8:
                if (ClientSession.INSTANCE.isLoggedIn()) {
                    // The second password screen also needs the auth response to report support
                    // for it.
                    if (ClientSession.INSTANCE.getClientAuthResponse().should2ndPasswordUpdateSupported()) {
                        Intent intent = new Intent(owner.getActivity(), hk.com.lanberel.ui.activity.SecChange2ndPasswordActivity.class);
                        intent.putExtra(ActionBarFragment.KEY_SHOW_BACK, true);
                        intent.putExtra(ActionBarFragment.KEY_SHOW_TITLE, true);
                        intent.putExtra(ActionBarFragment.KEY_SHOW_MENU, false);
                        owner.startActivity(intent);
                    } else {
                        UiHelper.showMessage(owner.getActivity(), R.string.alert_function_not_support_this_function);
                    }
                } else {
                    UiHelper.showMessage(owner.getActivity(), R.string.alert_function_available_after_login);
                }
                return;
            case 9:
                // The push switch's own screen; its back button saves the choice (ActionBarClickListener).
                owner.startActivity(new Intent(owner.getActivity(), PushMessageActivity.class).putExtra(ActionBarFragment.KEY_SHOW_BACK, true));
                return;
            default:
                UiHelper.showMessage(owner.getActivity(), R.string.xinge_no_token_msg);
        }
	}

}
