/*
 * Holds one parsed video's URL, duration, text and thumbnail. toString prints the fields as
 * indented JSON.
 */
package com.baidu.dutube.data.model.json;

import com.baidu.dutube.utils.JsonUtils;

public class VideoBean {
    public String url;
    public String duration;
    public String title;
    public String description;
    public String thumbnail;

    /**
     * Starts at -1 and stays there until the caller assigns a position.
     */
    public int position = -1;

    @Override
    public String toString() {
        String json = "";
        try {
            // Failures are logged, and the empty string is returned instead.
            json = JsonUtils.toJson(this).toString(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
