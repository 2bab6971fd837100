/*
 * Posts the owning UserGuideAdapter itself on EventBus.getDefault(), not the ServiceLocator bus
 * the other listeners use.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import de.greenrobot.event.EventBus;

class UserGuideClickListener implements View.OnClickListener {

    final UserGuideAdapter adapter;

    UserGuideClickListener(UserGuideAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(adapter);
    }
}
