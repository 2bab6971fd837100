/*
 * Shared video fields for the video table rows that extend this class; VideoBase is not itself
 * annotated as a table. Identity is the url alone.
 */
package com.baidu.dutube.data.entity;

import com.j256.ormlite.field.DatabaseField;

public class VideoBase {

    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String url;
    @DatabaseField
    public String urlId;
    @DatabaseField
    public String title;
    @DatabaseField
    public String description;
    @DatabaseField
    public int likes;
    @DatabaseField
    public String vcount;
    @DatabaseField
    public String vtime;
    @DatabaseField
    public String orginalBigUrl;
    @DatabaseField
    public String smallThumbnail;
    @DatabaseField
    public String sharedUrl;
    @DatabaseField
    public String thumbUrl;

    public int classifyId;
    public int displayType;
    public int adType;

    public VideoBase() {
    }

    /**
     * Copies every field except id, so the copy starts at 0 and gets a generated id when it is
     * first inserted.
     */
    public VideoBase(VideoBase src) {
        this.url = src.url;
        this.urlId = src.urlId;
        this.title = src.title;
        this.description = src.description;
        this.likes = src.likes;
        this.vcount = src.vcount;
        this.vtime = src.vtime;
        this.orginalBigUrl = src.orginalBigUrl;
        this.smallThumbnail = src.smallThumbnail;
        this.sharedUrl = src.sharedUrl;
        this.thumbUrl = src.thumbUrl;
        this.classifyId = src.classifyId;
        this.displayType = src.displayType;
        this.adType = src.adType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VideoBase)) {
            return false;
        }
        // Rows of different subclasses with the same url are equal, and two null urls are also
        // equal.
        String other = ((VideoBase) o).url;
        return url == null ? other == null : url.equals(other);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }
}
