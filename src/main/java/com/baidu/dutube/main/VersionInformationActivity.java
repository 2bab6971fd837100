/*
 * Shows the installed version name, then asks the server for the latest app version and reveals an
 * update button only when the reply belongs to this screen and names a higher version code. The
 * request goes out on the event bus in onCreate with this activity as its params, and
 * onEventMainThread matches the reply by that reference. The activity stays registered on the bus
 * until onDestroy.
 */
package com.baidu.dutube.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.dutube.api.request.MiscApiHandler;
import com.baidu.dutube.base.BaseFragmentActivity;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.data.model.json.VideoBean;
import com.baidu.dutube.util.AppUtils;
import com.baidu.dutube.util.UpdateManager;
import com.baidu.musicplusvideos.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class VersionInformationActivity extends BaseFragmentActivity {

    int clickCount;
    private View updateButton;
    private EventBus eventBus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_information);
        findViewById(R.id.version_close).setOnClickListener(new CloseClickListener(this));
        TextView versionText = (TextView) findViewById(R.id.version_text);
        versionText.setText(getString(R.string.version_format, AppUtils.getVersion()));
        versionText.setOnClickListener(new VersionClickListener(this));
        updateButton = findViewById(R.id.version_update);
        updateButton.setVisibility(View.GONE);
        eventBus = ServiceLocator.getInstance().getEventBus();
        eventBus.register(this);
        // The post comes after register so that the response handler is already subscribed when
        // the reply arrives.
        eventBus.post(new MiscApiHandler.AppVersionRequest(this, this));
    }

    public void onEventMainThread(MiscApiHandler.AppVersionResponse r) {
        // Replies to other requesters, such as AppUpdater, travel on the same bus, and the
        // reference comparison on params drops them.
        if (r.request.params != this || !r.success) {
            return;
        }
        VideoBean bean = (VideoBean) r.payload;
        // The bean's fields are reused: url holds the version number, description the download
        // URL, title the version name and thumbnail the notes. An update also needs position 0.
        if (bean == null || bean.position != 0 || !isNewer(bean.url)) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>(4);
        map.put("updateUrl", bean.description);
        map.put("updateVersion", bean.title);
        map.put("updateDescription", bean.thumbnail);
        map.put("version_no", bean.url);
        // Recording the URL lets UpdateManager.startUpdate open it instead of the store page.
        UpdateManager.INSTANCE.setUpdateUrl(bean.description);
        updateButton.setOnClickListener(new DialogClickListener(this, map));
        updateButton.setVisibility(View.VISIBLE);
    }

    private static boolean isNewer(String versionNo) {
        try {
            // Example: " 42 " trims to 42 and counts as newer when the installed code is 41. A
            // non-numeric string counts as not newer.
            return versionNo != null && Integer.parseInt(versionNo.trim()) > AppUtils.getVersionCode();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        eventBus.unregister(this);
        super.onDestroy();
    }
}
