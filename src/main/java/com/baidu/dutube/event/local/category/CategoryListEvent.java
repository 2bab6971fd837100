/*
 * Result of a category list load: a success flag and the categories.
 */
package com.baidu.dutube.event.local.category;

import com.baidu.dutube.data.entity.Category;

import java.util.List;

public class CategoryListEvent {

    public boolean success;
    public List<Category> data;
}
