/*
 * ORMLite topic tag row: parseTopic fills tagId, name, thumb and cols, the id is generated and
 * selected starts false.
 */
package com.baidu.dutube.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class PlayTag {

    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String tagId;
    @DatabaseField
    public String name;
    @DatabaseField
    public String thumb;
    @DatabaseField
    public String cols;
    @DatabaseField
    public boolean selected;
}
