/*
 * Update prompt dialog built from an info map. onCreate fills a scrollable description from the
 * map's "updateDescription" entry and wires up two text buttons. Confirm starts the shared update
 * manager's update and logs an analytics event, while cancel dismisses the dialog.
 */
package com.baidu.dutube.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.baidu.dutube.data.model.json.VideoBean;
import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.util.UpdateManager;
import com.baidu.musicplusvideos.R;

import java.util.HashMap;

public class UpdateAppDialog extends Dialog implements View.OnClickListener {

	private TextView descriptionView;
	private TextView cancelView;
	private TextView confirmView;
	Activity activity;
	VideoBean dataHolder;
	private HashMap<String, Object> updateInfo;
	private String updateUrl;
	private String updateVersion;
	private String updateDescription;
	private String versionNo;

	/**
	 * info may be null; it is read only in onCreate.
	 */
	public UpdateAppDialog(Activity activity, HashMap<String, Object> info, int theme) {
		super(activity, theme);
		this.activity = activity;
		this.updateInfo = info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updata_app_dialog);
		descriptionView = (TextView) findViewById(R.id.update_des);
		cancelView = (TextView) findViewById(R.id.cancel);
		confirmView = (TextView) findViewById(R.id.queding);
		
		// Lets a description longer than the view scroll within it.
		descriptionView.setMovementMethod(ScrollingMovementMethod.getInstance());

		cancelView.setOnClickListener(this);
		confirmView.setOnClickListener(this);

		// Each entry is cast to String, so a non-string value throws ClassCastException; a missing
		// key gives null, and the description view then shows empty text.
		if (updateInfo != null) {
			updateUrl = (String) updateInfo.get("updateUrl");
			updateVersion = (String) updateInfo.get("updateVersion");
			updateDescription = (String) updateInfo.get("updateDescription");
			versionNo = (String)updateInfo.get("version_no");
			descriptionView.setText(updateDescription);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == cancelView) {
			if (isShowing()) {
				dismiss();
			}
		} else if (v == confirmView) {
			// Confirm leaves the dialog showing; only cancel dismisses it, and only if it is still
			// showing.
			UpdateManager.INSTANCE.startUpdate();
			Analytics.logEvent("app", "update");
		}
	}
}
