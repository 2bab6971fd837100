/*
 * Receives Volley's failure callback for one request and reports it as a failed response event
 * through the handler that issued the request.
 */
package com.baidu.dutube.api.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class RequestErrorListener implements Response.ErrorListener {

    private final BaseApiHandler.ApiRequest request;
    private final Class responseClass;
    final BaseApiHandler owner;

    RequestErrorListener(BaseApiHandler requestHandler,
                         BaseApiHandler.ApiRequest request,
                         Class responseClass) {
        this.owner = requestHandler;
        this.request = request;
        this.responseClass = responseClass;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        BaseApiHandler.ApiResponse event = this.owner.buildEvent(this.request, false, volleyError, this.responseClass);
        this.owner.post(event);
    }
}
