package com.baidu.dutube.data.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Feed {

    @DatabaseField(generatedId = true)
    public int id;
}
