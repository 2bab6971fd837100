/*
 * Receives the update check result for MainActivity and shows an UpdateAppDialog with the version
 * info map, but only when a newer version was found.
 */
package com.baidu.dutube.main;

import com.baidu.dutube.dialog.UpdateAppDialog;
import com.baidu.dutube.util.AppUpdater;
import com.baidu.musicplusvideos.R;
import com.baidu.stats.model.UpdateResult;

import java.util.HashMap;

class AppUpdateListener implements AppUpdater.Listener {
    final MainActivity activity;

    AppUpdateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(UpdateResult result, HashMap<String, Object> info) {
        // The finishing check keeps the dialog off an activity that is going away.
        if (result == UpdateResult.NEWER_VERSION_FOUND && !activity.isFinishing()) {
            new UpdateAppDialog(activity, info, R.style.MyDialog).show();
        }
    }
}
