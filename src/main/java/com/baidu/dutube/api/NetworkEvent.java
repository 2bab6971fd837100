/*
 * Pairs a Request with a success flag; both fields are final and are set only in the constructor.
 */
package com.baidu.dutube.api;

import com.baidu.dutube.api.request.Request;

public class NetworkEvent {

    public final Request request;
    public final boolean success;

    public NetworkEvent(Request request, boolean success) {
        this.request = request;
        this.success = success;
    }
}
