/*
 * Favorite video row with exactly VideoBase's persisted columns, built by copying a VideoBase.
 */
package com.baidu.dutube.data.entity;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class VideoFavorite extends VideoBase {

    public VideoFavorite() {
    }

    public VideoFavorite(VideoBase v) {
        super(v);
    }
}
