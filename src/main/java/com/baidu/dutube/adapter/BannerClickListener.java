/*
 * Handles a tap on a banner. With a non-empty jump URL, a jump type of "app" posts an AdTag
 * carrying that URL on the shared event bus, and any other type opens the URL with an ACTION_VIEW
 * intent. Either way a banner click is then logged, and any exception thrown along the way is
 * caught and dropped.
 */
package com.baidu.dutube.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.baidu.dutube.ads.AdTag;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.data.entity.SourceInfo;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.util.ClickTracker;

class BannerClickListener implements View.OnClickListener {
	final CategoryListAdapter adapter;
	private final SourceInfo banner;

	BannerClickListener(CategoryListAdapter categoryListAdapter,
			SourceInfo sourceInfo) {
		this.adapter = categoryListAdapter;
		this.banner = sourceInfo;
	}

	@Override
	public void onClick(View v) {
		// An empty or null jumpUrl makes the tap do nothing at all, including no tracking.
		boolean empty = TextUtils.isEmpty(banner.jumpUrl);
		try {
			if (!empty) {
				if ("app".equals(banner.jumpType)) {
					AdTag clickedAd = new AdTag();
					clickedAd.tag = banner.jumpUrl;
					ServiceLocator.getInstance().getEventBus().post(clickedAd);
				} else {
					Uri url = Uri.parse(banner.jumpUrl);
					Intent intent = new Intent(Intent.ACTION_VIEW, url);
					// NEW_TASK is needed because the intent is started from the application
					// context rather than from an activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					Context context = MainApplication.getInstance()
							.getApplicationContext();
					context.startActivity(intent);
				}

				// Reached only if the post or startActivity did not throw, so a launch that fails
				// is not counted.
				ClickTracker.sendEvent("Banner", "banner_click", "ramadan");
			}
		} catch (Exception ex) {
		}
	}
}
