/*
 * Carries final params and tag, plus an enabled flag that stays mutable after construction.
 */
package com.baidu.dutube.api.request;

public class Request {

    public final Object params;
    public final Object tag;
    public boolean enabled;

    public Request(Object params, boolean enabled, Object tag) {
        this.params = params;
        this.enabled = enabled;
        this.tag = tag;
    }
}
