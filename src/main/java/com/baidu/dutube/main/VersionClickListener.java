/*
 * Counts taps on the version view; every fifth tap resets the count and, only on a whitelisted
 * device, opens the hidden settings screen.
 */
package com.baidu.dutube.main;

import android.content.Intent;
import android.view.View;

import com.baidu.dutube.setting.HideSettingPreferenceActivity;
import com.baidu.dutube.setting.SettingsManager;

class VersionClickListener implements View.OnClickListener {
    final VersionInformationActivity activity;

    VersionClickListener(final VersionInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.clickCount++;
        // The counter lives on the activity, so it keeps its value between clicks; taps one to
        // four do nothing.
        if (activity.clickCount == 5) {
            // Reset before the whitelist check, so a device not on the list simply starts counting
            // again.
            activity.clickCount = 0;
            if (SettingsManager.getInstance().isImeiWhitelisted()) {
                Intent intent = new Intent();
                intent.setClass(activity, HideSettingPreferenceActivity.class);
                activity.startActivity(intent);
            }
        }
    }
}
