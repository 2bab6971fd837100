/*
 * Runs one server version check per instance. The constructor registers on the event bus and posts
 * an AppVersionRequest whose params is the updater itself. onEventMainThread accepts only the
 * reply tied to that request, unregisters, and passes a result and an info map to the listener.
 * The map carries the download URL, version title, notes and version number, all taken from
 * VideoBean fields.
 */
package com.baidu.dutube.util;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.dutube.api.request.MiscApiHandler;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.data.model.json.VideoBean;
import com.baidu.stats.model.UpdateResult;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * Asks the server for the latest app version once and tells the listener whether it is newer than this build.
 */
public class AppUpdater {

    public interface Listener {
        void onResult(UpdateResult result, HashMap<String, Object> info);
    }

    private final String appName;
    private final Listener listener;
    private final EventBus bus;

    public AppUpdater(Activity activity, String appName, Listener listener) {
        this.appName = appName;
        this.listener = listener;
        this.bus = ServiceLocator.getInstance().getEventBus();
        // Registering before the post puts the subscriber in place before any reply can arrive.
        bus.register(this);
        bus.post(new MiscApiHandler.AppVersionRequest(this, appName));
    }

    public void onEventMainThread(MiscApiHandler.AppVersionResponse response) {
        if (response.request == null || response.request.params != this) {
            return;
        }
        // Unregistering here makes the check one-shot, so replies to later checks are not
        // delivered to this instance.
        bus.unregister(this);
        HashMap<String, Object> info = new HashMap<String, Object>(4);
        // ERROR_CHECK_VERSION stays the result when the response failed, the payload is missing or
        // not a VideoBean, position is nonzero, url is empty, or the number will not parse. In
        // that last case the info map is already filled.
        UpdateResult result = UpdateResult.ERROR_CHECK_VERSION;
        if (response.success && response.payload instanceof VideoBean) {
            VideoBean version = (VideoBean) response.payload;
            if (version.position == 0 && !TextUtils.isEmpty(version.url)) {
                info.put("updateUrl", version.description);
                info.put("updateVersion", version.title);
                info.put("updateDescription", version.thumbnail);
                info.put("version_no", version.url);
                try {
                    if (Integer.parseInt(version.url.trim()) > AppUtils.getVersionCode()) {
                        UpdateManager.INSTANCE.setUpdateUrl(version.description);
                        result = UpdateResult.NEWER_VERSION_FOUND;
                    } else {
                        result = UpdateResult.ALREADY_UP_TO_DATE;
                    }
                } catch (NumberFormatException e) {
                    Logger.debug("AppUpdater", appName + ": bad version_no " + version.url);
                }
            }
        }
        listener.onResult(result, info);
    }
}
