/*
 * History row that adds current_time, set to the wall clock in milliseconds when copied from a
 * VideoBase; the no-argument constructor leaves it 0.
 */
package com.baidu.dutube.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class VideoHistory extends VideoBase {

    @DatabaseField(columnName = "current_time")
    public long current_time;

    public VideoHistory() {
    }

    public VideoHistory(VideoBase v) {
        super(v);
        this.current_time = System.currentTimeMillis();
    }
}
