/*
 * Click handler that opens an update dialog over the version information screen, passing along the
 * extras map it was given.
 */
package com.baidu.dutube.main;

import android.view.View;

import com.baidu.dutube.dialog.UpdateAppDialog;
import com.baidu.musicplusvideos.R;

import java.util.HashMap;

class DialogClickListener implements View.OnClickListener {
    final VersionInformationActivity activity;
    private final HashMap extras;

    DialogClickListener(VersionInformationActivity activity, HashMap extras) {
        this.activity = activity;
        this.extras = extras;
    }

    @Override
    public void onClick(View view) {
        // Builds a fresh dialog on each click.
        new UpdateAppDialog(activity, extras, R.style.MyDialog).show();
    }
}
