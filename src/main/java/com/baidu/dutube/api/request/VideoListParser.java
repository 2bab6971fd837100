/*
 * Parses a video-list response envelope into a FeedBean and, as a side effect, stores banner
 * settings through BannerPrefs. parse reads the status code and updates the banner from the
 * "banner" object, or disables the banner when it is absent. It then either takes the error
 * message as the title or, for code 0, parses the "data" array into videos. A JSONException makes
 * parse return null, which BaseApiHandler.parseResponse turns into a failed event.
 */
package com.baidu.dutube.api.request;

import android.util.Log;

import com.baidu.dutube.ads.BannerPrefs;
import com.baidu.dutube.api.request.BaseApiHandler.ResponseParser;
import com.baidu.dutube.data.entity.SourceInfo;
import com.baidu.dutube.data.entity.VideoBase;
import com.baidu.dutube.data.model.json.FeedBean;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoListParser implements ResponseParser {

    /**
     * Fields are read in the order display, pos, img_url, jump_url, jump_type. A JSONException
     * stops reading, but the values obtained so far are still saved. E.g. a banner missing
     * "img_url" keeps its display flag and position and saves an empty image URL. The banner is
     * enabled only when display's text is exactly "true".
     */
    @Override
    public void parseSideData(Object response) {
        JSONObject jsonBanner = (JSONObject) response;
        boolean showBanner = false;
        int position = 0;
        String imgUrl = "";
        String jumpType="";
        String jumpUrl="";
        SourceInfo info=new SourceInfo();
        try {
            if ("true".equals(jsonBanner.getString("display"))) {
                showBanner = true;
            }
            info.enabled = showBanner;
            position = Integer.parseInt(jsonBanner.getString("pos"));
            info.position = position;
            imgUrl = jsonBanner.getString("img_url");
            info.imgUrl = imgUrl;
            jumpUrl = jsonBanner.getString("jump_url");
            info.jumpUrl = jumpUrl;
            jumpType = jsonBanner.getString("jump_type");
            info.jumpType = jumpType;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BannerPrefs.setBannerEnabled(showBanner);
        // The pos value is stored both as the banner interval and in the saved SourceInfo.
        BannerPrefs.setBannerInterval(position);
        BannerPrefs.saveBanner(info);
        Log.d("orin", "VideoDataListResponseParser---parseBanner---isShow-->" + showBanner
                + "---position--->" + position + "---imgUrl-->" + imgUrl + "---jumpUrl--->"
                + jumpUrl);
    }

    @Override
    public void onPreParse(Object response) {
    }

    /**
     * Null or non-JSONObject input throws IllegalArgumentException rather than returning null.
     */
    @Override
    public Object parse(Object response) {
        FeedBean feed = new FeedBean();
        if (response != null && response instanceof JSONObject) {

            JSONObject json = (JSONObject) response;

            try {
                // A missing or non-integer "code" throws JSONException, so the whole parse yields
                // null.
                feed.id = json.getInt(ResponseParser.KEY_CODE);
                if (json.has(KEY_BANNER)) {
                    parseSideData(json.getJSONObject(KEY_BANNER));
                }else{
                    // A response without a banner object turns the banner off.
                    BannerPrefs.setBannerEnabled(false);
                }
                // A non-empty errmsg takes priority over the code: videos stay unset even when
                // code is 0.
                if (json.has(ResponseParser.KEY_ERRMSG)
                        && json.getString(ResponseParser.KEY_ERRMSG).length() > 0) {
                    feed.title = json.getString(ResponseParser.KEY_ERRMSG);
                } else if (feed.id == 0) {
                    feed.videos = VideoArrayParser.parseArray(json.getJSONArray(ResponseParser.KEY_DATA));
                    // A null result from VideoArrayParser becomes an empty array, so a code-0 feed
                    // always carries a non-null videos array.
                    if (feed.videos == null) {
                        feed.videos = new VideoBase[0];
                    }
                }
            } catch (JSONException e) {
                // Null is the failure signal parseResponse checks for. Banner settings written
                // earlier in this call stay written.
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
