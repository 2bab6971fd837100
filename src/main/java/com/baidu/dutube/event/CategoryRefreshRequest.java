/*
 * Mutable request holding one video or an array of videos plus context fields; both constructors
 * leave every other field at the Java default of null, zero or false.
 */
package com.baidu.dutube.event;

import com.baidu.dutube.data.entity.VideoBase;

public class CategoryRefreshRequest {

    public VideoBase video;
    public VideoBase[] videos;
    public String source;
    public String statTag;
    public String statLabel;
    public int position;
    public String keyword;
    public int searchType;
    public String pushId;
    public int floor;
    public boolean fromPush;
    public int categoryId;
    public String sourceDetail;
    public String categoryKey;
    public boolean exit;
    public boolean reload;

    public CategoryRefreshRequest() {
    }

    /**
     * Sets only the single video; the videos array stays null.
     */
    public CategoryRefreshRequest(VideoBase video) {
        this.video = video;
    }
}
