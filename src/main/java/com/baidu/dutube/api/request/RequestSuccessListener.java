/*
 * Receives a request's JSON reply from Volley, turns it into a response event through the owning
 * handler, and caches the raw JSON when parsing reports success.
 */
package com.baidu.dutube.api.request;

import com.android.volley.Response;

import org.json.JSONObject;

class RequestSuccessListener implements Response.Listener<JSONObject> {

    private final BaseApiHandler.ApiRequest request;
    private final Class responseClass;
    final BaseApiHandler owner;

    RequestSuccessListener(BaseApiHandler requestHandler,
                           BaseApiHandler.ApiRequest request,
                           Class responseClass) {
        this.owner = requestHandler;
        this.request = request;
        this.responseClass = responseClass;
    }

    @Override
    public void onResponse(JSONObject response) {
        this.onSuccess(response);
    }

    /**
     * The event is posted even when unsuccessful. Caching happens only afterwards, and it stores
     * the raw responseObject, not the parsed payload, in the owner's cache field.
     */
    public void onSuccess(JSONObject responseObject) {
        BaseApiHandler.ApiResponse event = this.owner.parseResponse(this.request, true, responseObject, this.responseClass);
        this.owner.post(event);
        if(event.success) {
            BaseApiHandler.cacheResponse(this.request, responseObject, this.owner.cache);
        }

    }
}
