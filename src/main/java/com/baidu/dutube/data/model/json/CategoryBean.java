/*
 * Holds one parsed category block with its id, titles, link, type and PlayTag entries. toString
 * gives indented JSON for logging.
 */
package com.baidu.dutube.data.model.json;

import com.baidu.dutube.data.entity.PlayTag;
import com.baidu.dutube.utils.JsonUtils;

import java.util.List;

public class CategoryBean {
    public int id;
    public String title;
    public String subtitle;
    public String link;
    public int type;
    /**
     * Tags laid out as a grid of rows, next to the flat items list.
     */
    public PlayTag[][] rows;
    public List<PlayTag> items;

    @Override
    public String toString() {
        String json = "";
        try {
            // Indented by 4 spaces, or an empty string if conversion throws.
            json = JsonUtils.toJson(this).toString(4);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }
}
