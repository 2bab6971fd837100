/*
 * Shows the preference screen defined in the hide_settings XML resource through the platform
 * PreferenceActivity, with no other handling.
 */
package com.baidu.dutube.setting;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.baidu.musicplusvideos.R;

public class HideSettingPreferenceActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.hide_settings);
    }
}
