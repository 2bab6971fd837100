/*
 * Base for event bus handlers: it keeps the bus given at construction and forwards post calls to
 * it.
 */
package com.baidu.dutube.api;

import de.greenrobot.event.EventBus;

public abstract class BaseEventHandler {

    protected final EventBus bus;

    public BaseEventHandler(EventBus bus) {
        this.bus = bus;
    }

    public void post(Object event) {
        bus.post(event);
    }
}
