/*
 * Turns JSON video arrays into VideoBase arrays in the same order, and requires only url in each
 * item.
 */
package com.baidu.dutube.api.request;

import com.baidu.dutube.data.entity.VideoBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoArrayParser {

    static VideoBase[] parseArray(JSONArray array) throws JSONException {
        int size = array.length();
        // An empty JSON array gives a zero-length array, not null.
        VideoBase[] videos = new VideoBase[size];
        for (int i = 0; i < size; i++) {
            videos[i] = parseVideo(array.getJSONObject(i));
        }
        return videos;
    }

    static VideoBase parseVideo(JSONObject json) throws JSONException {
        VideoBase video = new VideoBase();
        // A missing url throws JSONException, which fails the whole array.
        video.url = json.getString("url");
        video.urlId = json.optString("urlid", "");
        video.title = json.optString("title", "");
        video.description = json.optString("desc", "");
        video.likes = json.optInt("likes", 0);
        video.vcount = json.optString("vcount", "");
        video.vtime = json.optString("vtime", "");
        video.orginalBigUrl = json.optString("img", "");
        video.smallThumbnail = json.optString("small_img", "");
        video.thumbUrl = json.optString("thumb", "");
        video.sharedUrl = json.optString("share_url", "");
        // The defaults of -1 for classify, 0 for show_type and 1 for ad_style match the column
        // defaults that BrowseHistory uses for these values.
        video.classifyId = json.optInt("classify", -1);
        video.displayType = json.optInt("show_type", 0);
        video.adType = json.optInt("ad_style", 1);
        return video;
    }
}
