/*
 * Forwards each message's obj to the shared event bus on this handler's thread and ignores
 * messages whose obj is null.
 */
package com.baidu.dutube.main;

import android.os.Handler;
import android.os.Message;

import com.baidu.dutube.core.ServiceLocator;

class MainHandler extends Handler {
    final MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            ServiceLocator.getInstance().getEventBus().post(msg.obj);
        }
    }
}
