/*
 * Forwards every message to the event bus as a CategoryMenuMessage carrying only msg.what, posting
 * on the thread of this handler's Looper.
 */
package com.baidu.dutube.fragment;

import android.os.Handler;
import android.os.Message;

import com.baidu.dutube.core.ServiceLocator;

class CategoryMenuHandler extends Handler {
    final CategoryMenuController controller;

    CategoryMenuHandler(CategoryMenuController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        ServiceLocator.getInstance().getEventBus().post(new CategoryMenuController.CategoryMenuMessage(msg.what));
    }
}
