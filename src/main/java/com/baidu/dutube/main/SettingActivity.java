/*
 * Settings screen with two clickable rows: the back row closes the activity, and the version row
 * opens VersionInformationActivity.
 */
package com.baidu.dutube.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.dutube.base.BaseFragmentActivity;
import com.baidu.musicplusvideos.R;

public class SettingActivity extends BaseFragmentActivity implements View.OnClickListener {

    private View backView;
    private View versionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        backView = findViewById(R.id.setting_back);
        versionView = findViewById(R.id.setting_version);
        backView.setOnClickListener(this);
        versionView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The activity is the listener for both views, so the clicked view is told apart by
        // comparing its identity with the fields set in onCreate.
        if (v == backView) {
            finish();
        } else if (v == versionView) {
            startActivity(new Intent(this, VersionInformationActivity.class));
        }
    }
}
