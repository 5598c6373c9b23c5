/*
 * Reacts to a radio selection on the settings screen and then reloads the whole UI through
 * ExtendedApplication.uiController. Mode 0 turns on CN mode, stores the first-use flag in the
 * default shared preferences and applies a CN theme; any other mode switches the app language and
 * drops the cached labels.
 */
package hk.com.lanberel.ui.fragment;

import android.content.SharedPreferences;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.PreferencesHelper;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.manager.SettingManager;
import app.ui.ConditionTypeItem;
import app.ui.OrderValidityItem;

public class SettingRadioListener implements RadioGroup.OnCheckedChangeListener {

    public final int mode;

    public SettingRadioListener(int mode){
        this.mode=mode;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch(this.mode){
            case 0:
                // Work is done only when the button found for checkedId reports itself checked.
                final RadioButton cnModeButton = (RadioButton) radioGroup.findViewById(checkedId);
                if (cnModeButton.isChecked()) {
                    SettingManager settingManager = SettingManager.INSTANCE;
                    SharedPreferences.Editor editor = PreferencesHelper.INSTANCE.getDefaultSharedPreferences().edit();
                    // commit writes synchronously, so the flag is stored before cnMode is set and
                    // the UI reloads.
                    editor.putString(SettingManager.KEY_CN_IS_FIRST, "Y");
                    editor.commit();
                    ExtendedApplication.cnMode = true;
                    // Only a saved theme setting of 101 is kept; any other value applies theme
                    // 100.
                    if (settingManager.getCNModeThemeSetting() == 101) {
                        SettingManager.applyCNModeTheme(101);
                    } else {
                        SettingManager.applyCNModeTheme(100);
                    }

                    ExtendedApplication.uiController.reload();
                }
                break;
            default:
                RadioButton languageButton = (RadioButton) radioGroup.findViewById(checkedId);
                if (languageButton.isChecked()) {
                    // Button ids map to language values: tcSetButton to 2, scSetButton to 3 and
                    // enSetButton to 1. Any other id changes no language but still clears the
                    // label caches and reloads.
                    if (checkedId == R.id.tcSetButton) {
                        LanguageManager.INSTANCE.setCurrentAppLanguage(2);
                    } else if (checkedId == R.id.scSetButton) {
                        LanguageManager.INSTANCE.setCurrentAppLanguage(3);
                    } else if (checkedId == R.id.enSetButton) {
                        LanguageManager.INSTANCE.setCurrentAppLanguage(1);
                    }

                    // drop cached localized labels so they are rebuilt in the new language
                    ConditionTypeItem.labels = null;
                    OrderValidityItem.labels = null;

                    // The reload runs last, after the language and the cleared caches are in
                    // place.
                    ExtendedApplication.uiController.reload();
                }
                break;

        }



    }
}
