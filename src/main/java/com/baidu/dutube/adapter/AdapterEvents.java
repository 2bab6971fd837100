/*
 * Groups adapter event types; ListRefreshEvent carries no data, so only its type matters.
 */
package com.baidu.dutube.adapter;

public final class AdapterEvents {

    private AdapterEvents() {
    }

    public static class ListRefreshEvent {
    }
}
