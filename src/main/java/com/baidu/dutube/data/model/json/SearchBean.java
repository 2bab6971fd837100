/*
 * Holds one parsed search entry, made of an id and a keyword. toString prints it as indented JSON.
 */
package com.baidu.dutube.data.model.json;

import com.baidu.dutube.utils.JsonUtils;

public class SearchBean {
    public int id;
    public String keyword;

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
