/*
 * Delays and forwards PullUpdateEvent messages, ignoring them while the owner has a pull pending.
 */
package com.baidu.dutube.fragment;

import android.os.Handler;
import android.os.Message;

import com.baidu.dutube.core.ServiceLocator;

class MainMessageHandler extends Handler {
    final MainViewHandler owner;

    MainMessageHandler(MainViewHandler owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Non-event messages and anything arriving while pullPending is set are dropped.
        if (!owner.pullPending && msg.obj != null && msg.obj instanceof MainViewHandler.PullUpdateEvent) {
            MainViewHandler.PullUpdateEvent event = (MainViewHandler.PullUpdateEvent) msg.obj;
            // A visible event shows its toast, is flipped to not visible, and is resent with
            // categoryId as what after 1500 ms. That second delivery falls to the else branch and
            // posts it on the event bus.
            if (event.visible) {
                owner.showPullUpdateToast(event);
                event.visible = false;
                Message message = owner.handler.obtainMessage(event.categoryId, event);
                owner.handler.sendMessageDelayed(message, 1500);
            } else {
                ServiceLocator.getInstance().getEventBus().post(event);
            }
        }
    }
}
