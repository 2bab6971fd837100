/*
 * Parses an explore reply whose data object may hold a hotwords string array and a topics array,
 * and returns a HotwordsData. Topics go through TopicHandler.parseTopic. A non-zero code or
 * malformed JSON gives null, and a reply that is not a JSONObject throws.
 */
package com.baidu.dutube.api.request;

import com.baidu.dutube.api.request.BaseApiHandler.ResponseParser;
import com.baidu.dutube.data.entity.PlayTag;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ExploreParser implements ResponseParser {

    @Override
    public void parseSideData(Object response) {
    }

    @Override
    public void onPreParse(Object response) {
    }

    @Override
    public Object parse(Object response) {
        if (!(response instanceof JSONObject)) {
            throw new IllegalArgumentException("Response must be a JSONObject instance :"
                    + response);
        }
        JSONObject json = (JSONObject) response;
        try {
            if (json.getInt(KEY_CODE) != 0) {
                return null;
            }
            // Here data must be an object, unlike the arrays that the other parsers expect; if it
            // is not, the JSONException leads to null.
            JSONObject data = json.getJSONObject(KEY_DATA);
            HotwordsData result = new HotwordsData();
            JSONArray hotwords = data.optJSONArray("hotwords");
            // An absent array leaves the matching field null rather than an empty list.
            if (hotwords != null) {
                result.hotwords = new ArrayList<String>(hotwords.length());
                for (int i = 0; i < hotwords.length(); i++) {
                    result.hotwords.add(hotwords.getString(i));
                }
            }
            JSONArray topics = data.optJSONArray("topics");
            if (topics != null) {
                List<PlayTag> items = new ArrayList<PlayTag>(topics.length());
                for (int i = 0; i < topics.length(); i++) {
                    // Each topic needs tag_id, so a single topic without it makes the whole result
                    // null.
                    items.add(TopicHandler.parseTopic(topics.getJSONObject(i)));
                }
                result.topics = items;
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
