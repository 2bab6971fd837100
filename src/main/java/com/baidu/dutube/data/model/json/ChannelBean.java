/*
 * Holds one channel's parsed data, including its cover and videos. toString turns it into indented
 * JSON.
 */
package com.baidu.dutube.data.model.json;

import com.baidu.dutube.data.entity.VideoBase;
import com.baidu.dutube.utils.JsonUtils;

public class ChannelBean {
    public int id;
    public String name;
    public int total;
    public String cover;
    public VideoBase[] videos;
    public int count;

    @Override
    public String toString() {
        String json = "";
        try {
            // Any conversion failure is logged and leaves the empty string as the result.
            json = JsonUtils.toJson(this).toString(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
