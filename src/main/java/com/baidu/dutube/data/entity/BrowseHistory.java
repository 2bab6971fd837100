/*
 * Browse history table row: VideoBase's persisted columns plus category, locale and three display
 * values.
 */
package com.baidu.dutube.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "browse_history")
public class BrowseHistory extends VideoBase {

    @DatabaseField(columnName = "category_id")
    public int categoryId;
    @DatabaseField(columnName = "locale")
    public String locale;
    @DatabaseField(columnName = "video_classify", defaultValue = "-1")
    public int videoClassifyId;
    @DatabaseField(columnName = "showType", defaultValue = "0")
    public int showType;
    @DatabaseField(columnName = "adStyle", defaultValue = "1")
    public int adStyle;

    public BrowseHistory() {
    }

    /**
     * Copies the three VideoBase display values into annotated columns, because VideoBase does not
     * persist them; categoryId and locale stay unset.
     */
    public BrowseHistory(VideoBase v) {
        super(v);
        this.videoClassifyId = v.classifyId;
        this.showType = v.displayType;
        this.adStyle = v.adType;
    }
}
