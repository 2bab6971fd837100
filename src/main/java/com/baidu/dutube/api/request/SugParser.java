/*
 * Reads a suggestion or hot-word reply into a PlaylistBean. The status code goes to id, a
 * non-empty errmsg goes to name, and otherwise the data array becomes tags. A null or
 * non-JSONObject response throws IllegalArgumentException, while any JSONException, such as a
 * missing data array, yields null.
 */
package com.baidu.dutube.api.request;

import com.baidu.dutube.api.request.BaseApiHandler.ResponseParser;
import com.baidu.dutube.data.model.json.PlaylistBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SugParser implements ResponseParser {

    @Override
    public void parseSideData(Object response) {
    }

    @Override
    public void onPreParse(Object response) {
    }

    @Override
    public Object parse(Object response) {
        PlaylistBean feed = new PlaylistBean();
        if (response != null && response instanceof JSONObject) {
            JSONObject json = (JSONObject) response;
            try {
                feed.id = json.getInt(ResponseParser.KEY_CODE);
                // A present but empty errmsg counts as no error, so the data array is then
                // required.
                if (json.has(ResponseParser.KEY_ERRMSG)
                        && json.getString(ResponseParser.KEY_ERRMSG).length() > 0) {
                    feed.name = json.getString(ResponseParser.KEY_ERRMSG);
                } else {
                    feed.tags = parseStringArray(json.getJSONArray(ResponseParser.KEY_DATA));
                }
            } catch (JSONException e) {
                feed = null;
                e.printStackTrace();
            }
        } else {
            throw new IllegalArgumentException("Response must be a JSONObject instance :"
                    + response);
        }
        return feed;
    }

    /**
     * Copies each element by index into an array of the same size. An empty JSONArray gives an
     * empty String array, and a JSONException propagates to the caller.
     */
    public static final String[] parseStringArray(JSONArray jsonArray) throws JSONException {
        int arraySize = jsonArray.length();
        String[] stringArray = new String[arraySize];
        for (int i = 0; i < arraySize; i++) {
            stringArray[i] = jsonArray.getString(i);
        }
        return stringArray;
    }
}
