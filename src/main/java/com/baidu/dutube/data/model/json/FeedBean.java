/*
 * Holds one parsed feed section, with an id, a title and its videos. toString prints it as JSON.
 */
package com.baidu.dutube.data.model.json;

import com.baidu.dutube.data.entity.VideoBase;
import com.baidu.dutube.utils.JsonUtils;

public class FeedBean {
    public int id;
    public String title;
    public VideoBase[] videos;

    @Override
    public String toString() {
        String json = "";
        try {
            // Indented by 4 spaces, or an empty string if conversion fails.
            json = JsonUtils.toJson(this).toString(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

}
