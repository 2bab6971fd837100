/*
 * Request for the category list, built with the language from CategoryUtils as the first base
 * argument and with CategoryHandler's parser.
 */
package com.baidu.dutube.event.net.category;

import com.baidu.dutube.api.request.BaseApiHandler.ApiRequest;
import com.baidu.dutube.api.request.CategoryHandler;
import com.baidu.dutube.util.CategoryUtils;

public class CategoryLoadRequest extends ApiRequest {

    public CategoryLoadRequest() {
        super(CategoryUtils.getLanguage(), null, true, CategoryHandler.PARSER);
    }

    @Override
    public String getCacheKey() {
        // The key is category- followed by params, so a null params gives category-null.
        return "category-" + params;
    }

    @Override
    protected String getApiPath() {
        return "/dutube/api/category";
    }
}
