/*
 * Builds the settings screen in code as a scrolling column. Most buttons and the language radios
 * hand their taps to SettingClickListener with an action code. refreshOptions writes the current
 * theme and up/down colour choices into their button texts, and refreshSwitches checks the radios
 * for the current language and CN mode. The setters store a choice and refresh the texts. While
 * resumed, the fragment takes the logout reply and shows the get-passcode button only when a
 * passcode is registered.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import app.dispatch.ApiRequest;
import app.dispatch.ApiResponseListener;
import app.dispatch.ClientSession;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import app.fragment.BaseFragment;
import app.ui.ConditionTypeItem;
import app.ui.OrderValidityItem;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.manager.PreferencesHelper;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;
import hk.com.lanberel.ui.activity.GetPasscodeActivity;
import hk.com.lanberel.ui.activity.SetupPasscodeActivity;
import hk.com.lanberel.xml.model.logout_log_enq_response;

/**
 * The settings screen (SettingActivity, fragmentSetting): theme, up/down colours, clear cache,
 * log out, passwords (SettingClickListener 0-8), the passcode set-up and, once a passcode is registered, its
 * code (GetPasscodeActivity), push notifications (SettingClickListener 9), the language and CN mode switches
 * (SettingRadioListener; a tap on a language also goes to SettingClickListener 4-6). The version row is
 * SettingsFragment's, below it on the same screen.
 * Themes are 100 (light) and 101 (dark, ColorManager); the up/down colour choice is 0 (up in green) or 1 (up in
 * red).
 */
public class SettingFragment extends BaseFragment implements ApiResponseListener {
    /**
     * UI index i stands for THEMES[i], e.g. index 1 stands for 101. The order must match the
     * labels of getThemeSettingChoiceString.
     */
    public static final int[] THEMES = {100, 101};
    /**
     * The preference keys under which the theme and the up/down colour choice are stored in the
     * default preferences.
     */
    public static final String KEY_THEME = "themeSetting";
    public static final String KEY_UP_DOWN_COLOUR = "upDownColourSetting";

    public Button themeButton;
    public Button colourButton;
    public Button getPasscodeButton;
    public RadioGroup languageGroup;
    public RadioGroup cnModeGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        // Action codes: 0 theme, 1 colour, 2 clear cache, 3 log out, 7 and 8 passwords, 9 push
        // messages. The theme and colour texts come later from refreshOptions.
        themeButton = addButton(rows, 0);
        colourButton = addButton(rows, 1);
        addButton(rows, 2).setText(R.string.setting_clear_cache_text);
        addButton(rows, 3).setText(R.string.setting_logout_text);
        addButton(rows, 7).setText(R.string.setting_change_password_text);
        addButton(rows, 8).setText(R.string.setting_change_2nd_password_text);
        Button passcode = new Button(context);
        passcode.setText(R.string.setting_passcode_text);
        // Passcode set-up opens its activity directly rather than through SettingClickListener.
        passcode.setOnClickListener(v -> startActivity(new Intent(getActivity(), SetupPasscodeActivity.class)));
        rows.addView(passcode);
        // once a passcode is registered: its 30-second code, after a fingerprint scan
        getPasscodeButton = new Button(context);
        getPasscodeButton.setText(R.string.setting_get_passcode_text);
        // Passes whichever account key tokenPartners yields first. onResume shows this button only
        // when tokenPartners is not empty, so next() has a key to return.
        getPasscodeButton.setOnClickListener(v -> startActivity(new Intent(getActivity(), GetPasscodeActivity.class)
                .putExtra("chosen_client_acc", ExtendedApplication.tokenPartners.keySet().iterator().next())));
        rows.addView(getPasscodeButton);
        addButton(rows, 9).setText(R.string.push_message_enable_text);

        languageGroup = new RadioGroup(context);
        languageGroup.setOrientation(RadioGroup.HORIZONTAL);
        // These fixed ids are the ones refreshSwitches checks. A tap also goes to
        // SettingClickListener 4, 5 or 6.
        addRadio(languageGroup, R.id.tcSetButton, "繁體", 4);
        addRadio(languageGroup, R.id.scSetButton, "简体", 5);
        addRadio(languageGroup, R.id.enSetButton, "English", 6);
        rows.addView(languageGroup);

        cnModeGroup = new RadioGroup(context);
        RadioButton cnMode = new RadioButton(context);
        // RadioGroup.check works by id, so the lone CN mode button needs one.
        cnMode.setId(View.generateViewId());
        cnMode.setText(R.string.setting_cn_mode_text);
        cnModeGroup.addView(cnMode);
        rows.addView(cnModeGroup);

        ScrollView scroll = new ScrollView(context);
        scroll.addView(rows);
        return scroll;
    }

    /**
     * Returns the button so the caller can set its text or keep it in a field.
     */
    public Button addButton(LinearLayout rows, int action) {
        Button button = new Button(rows.getContext());
        button.setOnClickListener(new SettingClickListener(this, action));
        rows.addView(button);
        return button;
    }

    public void addRadio(RadioGroup group, int id, String title, int action) {
        RadioButton button = new RadioButton(group.getContext());
        button.setId(id);
        button.setText(title);
        button.setOnClickListener(new SettingClickListener(this, action));
        group.addView(button);
    }

    @Override
    public void initViews() {
        refreshOptions();
        refreshSwitches();
    }

    public SharedPreferences preferences() {
        return PreferencesHelper.INSTANCE.getDefaultSharedPreferences();
    }

    public String[] getThemeSettingChoiceString() {
        return new String[]{getString(R.string.setting_theme_light), getString(R.string.setting_theme_dark)};
    }

    /**
     * Maps the stored theme to its UI index; a theme not in THEMES falls back to 0, the light
     * label.
     */
    public int getCurrentThemeSettingChoiceUIIndex() {
        int theme = SettingManager.INSTANCE.getThemeSetting();
        for (int i = 0; i < THEMES.length; i++) {
            if (THEMES[i] == theme) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The index must be 0 or 1. In CN mode the theme goes to SettingManager.applyCNModeTheme
     * instead of the preference, and commit writes the preference synchronously.
     */
    public void setCurrentThemeSettingChoiceByUIIndex(int index) {
        int theme = THEMES[index];
        if (ExtendedApplication.cnMode) {
            SettingManager.applyCNModeTheme(theme);
        } else {
            preferences().edit().putInt(KEY_THEME, theme).commit();
        }
        refreshOptions();
    }

    public String[] getUpDownColourChoiceString() {
        return new String[]{getString(R.string.setting_updown_green_up), getString(R.string.setting_updown_red_up)};
    }

    public int getCurrentUpDownColourChoiceUIIndex() {
        // The index itself is stored. With nothing saved it is 1 (up in red) in CN mode and 0
        // otherwise.
        return preferences().getInt(KEY_UP_DOWN_COLOUR, ExtendedApplication.cnMode ? 1 : 0);
    }

    public void setCurrentUpDownColourChoiceByUIIndex(int index) {
        preferences().edit().putInt(KEY_UP_DOWN_COLOUR, index).commit();
        refreshOptions();
        // The screens are reloaded so they redraw with the new colours.
        ExtendedApplication.uiController.reload();
    }

    /** After a language change: drops the cached labels and, when asked, rebuilds the screens. */
    public void refreshLanguage(boolean reload) {
        // Nulling the label arrays makes them be built again, in the new language.
        ConditionTypeItem.labels = null;
        OrderValidityItem.labels = null;
        refreshOptions();
        refreshSwitches();
        if (reload) {
            ExtendedApplication.uiController.reload();
        }
    }

    /** The texts of the choice buttons: the setting and its current choice. */
    public void refreshOptions() {
        // Before the view is created there are no buttons to label.
        if (themeButton == null) {
            return;
        }
        themeButton.setText(getString(R.string.settingchangetheme_header_text) + ": "
                + getThemeSettingChoiceString()[getCurrentThemeSettingChoiceUIIndex()]);
        colourButton.setText(getString(R.string.settingchangeupdowncolour_header_text) + ": "
                + getUpDownColourChoiceString()[getCurrentUpDownColourChoiceUIIndex()]);
    }

    /** Checks the switches of the current language and CN mode, then listens to them. */
    public void refreshSwitches() {
        if (languageGroup == null) {
            return;
        }
        // The listeners are detached first, so checking a radio here does not fire
        // SettingRadioListener and start another language or mode change.
        languageGroup.setOnCheckedChangeListener(null);
        cnModeGroup.setOnCheckedChangeListener(null);
        int language = LanguageManager.INSTANCE.getCurrentAppLanguage();
        // Language 2 checks traditional, 3 simplified, and any other value English.
        languageGroup.check(language == 2 ? R.id.tcSetButton : language == 3 ? R.id.scSetButton : R.id.enSetButton);
        if (ExtendedApplication.cnMode) {
            cnModeGroup.check(cnModeGroup.getChildAt(0).getId());
        } else {
            cnModeGroup.clearCheck();
        }
        // Listener mode 1 handles language and mode 0 handles CN mode.
        languageGroup.setOnCheckedChangeListener(new SettingRadioListener(1));
        cnModeGroup.setOnCheckedChangeListener(new SettingRadioListener(0));
    }

    /** While the screen is on show, the reply to its log out (SettingClickListener 3) comes here. */
    @Override
    public void onResume() {
        super.onResume();
        ClientSession.INSTANCE.setLogoutCallback(this);
        // The button shows only when a fingerprint passcode is stored and at least one token
        // partner exists.
        boolean registered = !SettingManager.INSTANCE.getFingerPrintPasscode().isEmpty() && !ExtendedApplication.tokenPartners.isEmpty();
        getPasscodeButton.setVisibility(registered ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the callback while paused keeps a logout reply from reaching this fragment.
        ClientSession.INSTANCE.setLogoutCallback(null);
    }

    /** Logged out: back to the before-login home, closing the screens above it. */
    @Override
    public void onMessageReceived(ApiRequest request, XMLApiResponseMessage response, int requestId) {
        if (response instanceof logout_log_enq_response) {
            ((ExtendedActivity) getActivity()).dismissProgressDialog(true);
            startActivity(new Intent(getActivity(), BeforeLoginMainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            // The settings activity is finished too, so Back does not return to it.
            getActivity().finish();
        }
    }
}
