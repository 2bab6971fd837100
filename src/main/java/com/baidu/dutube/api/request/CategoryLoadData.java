/*
 * Holds the parsed category list returned by CategoryParser; the field is public and mutable.
 */
package com.baidu.dutube.api.request;

import com.baidu.dutube.data.entity.Category;

import java.util.List;

public class CategoryLoadData {

    public List<Category> categories;
}
