/*
 * ORMLite category row filled by CategoryParser. Equality and hashing use the server idNumber, not
 * the generated database id.
 */
package com.baidu.dutube.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Category {

    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(columnName = "id_number")
    public int idNumber;
    @DatabaseField
    public String label;
    @DatabaseField
    public int type;
    @DatabaseField(columnName = "allow_edit")
    public boolean allowEdit;
    @DatabaseField(columnName = "indicator_type")
    public int indicatorType;
    @DatabaseField(columnName = "added")
    public boolean added;
    @DatabaseField(columnName = "language")
    public String language;
    @DatabaseField(columnName = "order_number")
    public int orderNumber;
    @DatabaseField(columnName = "max_page")
    public int maxPage;
    @DatabaseField(columnName = "last_update")
    public long lastUpdate;
    @DatabaseField(columnName = "disable_move")
    public boolean disableMove;

    /**
     * Two rows with the same idNumber are equal even if label, language or database id differ, so
     * lists and sets treat them as one category.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Category)) {
            return false;
        }
        return idNumber == ((Category) o).idNumber;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the idNumber itself is the hash.
        return idNumber;
    }
}
