/*
 * Holds one parsed playlist entry, with its id, name and tag strings. toString prints it as
 * indented JSON.
 */
package com.baidu.dutube.data.model.json;

import com.baidu.dutube.utils.JsonUtils;

public class PlaylistBean {
    public int id;
    public String[] tags;
    public String name;

    @Override
    public String toString() {
        String json = "";
        try {
            json = JsonUtils.toJson(this).toString(4);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
