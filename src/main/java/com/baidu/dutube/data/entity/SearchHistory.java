/*
 * ORMLite row that holds one search keyword string, in column search_keywords, under a generated
 * id.
 */
package com.baidu.dutube.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class SearchHistory {

    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(columnName = "search_keywords")
    public String keywords;
}
