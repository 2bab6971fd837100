/*
 * Response for a category load; it adds nothing to ApiResponse and only gives the result its own
 * type.
 */
package com.baidu.dutube.event.net.category;

import com.baidu.dutube.api.request.BaseApiHandler.ApiRequest;
import com.baidu.dutube.api.request.BaseApiHandler.ApiResponse;

public class CategoryLoadResult extends ApiResponse {

    public CategoryLoadResult(ApiRequest request, Boolean success, Object payload) {
        super(request, success, payload);
    }
}
