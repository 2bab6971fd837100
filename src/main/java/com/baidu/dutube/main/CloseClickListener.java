/*
 * Click handler that closes the version information screen by finishing the activity it was built
 * with.
 */
package com.baidu.dutube.main;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final VersionInformationActivity activity;

    CloseClickListener(VersionInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }

}
