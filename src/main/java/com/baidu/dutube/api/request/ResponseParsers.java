/*
 * Holds two parsers that read a status-code JSON envelope into reused bean classes. Each parse
 * requires a JSONObject and throws IllegalArgumentException for null or any other type. It returns
 * null when a key it reads is missing or has the wrong type. Both the side-data and pre-parse
 * hooks do nothing.
 */
package com.baidu.dutube.api.request;

import com.baidu.dutube.api.request.BaseApiHandler.ResponseParser;
import com.baidu.dutube.data.model.json.SearchBean;
import com.baidu.dutube.data.model.json.VideoBean;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParsers {

    public static class AppVersionParser implements ResponseParser {

        @Override
        public void parseSideData(Object response) {

        }

        @Override
        public void onPreParse(Object response) {

        }

        /**
         * Maps the app-version reply onto VideoBean fields. The code goes to position. For code 0
         * with a data object, its url, description, version and version_no go to description,
         * thumbnail, title and url. Any other code stores errmsg in duration.
         */
        @Override
        public Object parse(Object response) {
            VideoBean feed = new VideoBean();
            if (response != null && response instanceof JSONObject) {
                JSONObject json = (JSONObject) response;

                try {
                    feed.position = json.getInt(ResponseParser.KEY_CODE);
                    // Code 0 without a data key leaves the remaining fields unset rather than
                    // failing.
                    if(feed.position==0){
                        if (json.has(ResponseParser.KEY_DATA)) {
                            feed.description = json.getJSONObject(ResponseParser.KEY_DATA).getString("url");
                            feed.thumbnail = json.getJSONObject(ResponseParser.KEY_DATA).getString("description");
                            feed.title = json.getJSONObject(ResponseParser.KEY_DATA).getString("version");
                            feed.url = json.getJSONObject(ResponseParser.KEY_DATA).getString("version_no");
                        }

                    }else{
                        feed.duration = json.getString(ResponseParser.KEY_ERRMSG);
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
    }

    public static class FeedbackParser implements ResponseParser {

        @Override
        public void parseSideData(Object response) {
        }

        @Override
        public void onPreParse(Object response) {
        }

        /**
         * Stores the code in id and, only if present, errmsg in keyword; all other keys are
         * ignored.
         */
        @Override
        public Object parse(Object response) {
            SearchBean feed = new SearchBean();
            if (response != null && response instanceof JSONObject) {
                JSONObject json = (JSONObject) response;

                try {
                    feed.id = json.getInt(ResponseParser.KEY_CODE);
                    if (json.has(ResponseParser.KEY_ERRMSG)) {
                        feed.keyword = json.getString(ResponseParser.KEY_ERRMSG);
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
    }

}
