/*
 * ORMLite table entity whose only column is a generated integer id.
 */
package com.baidu.dutube.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class TagHistory {

    @DatabaseField(generatedId = true)
    public int id;
}
