/*
 * Returns the server URL from settings with every trailing slash removed, so a value ending in
 * "//" loses both slashes.
 */
package com.baidu.dutube.network;

import com.baidu.dutube.setting.SettingsManager;

public class ApiConfig {

    public static String getBaseUrl() {
        String url = SettingsManager.getInstance().getServerUrl();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }
}
