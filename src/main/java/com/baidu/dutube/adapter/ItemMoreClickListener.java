/*
 * Forwards a tap on a favorites row's more control as a LikesFragment.ItemMoreEvent on the shared
 * event bus, carrying the tapped view, the video and its row position. Unlike FavorClickListener,
 * the video is captured when the listener is built, not looked up on click.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.data.entity.VideoFavorite;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.fragment.LikesFragment;

class ItemMoreClickListener implements View.OnClickListener {
    final LikesAdapter owner;
    private final VideoFavorite video;
    private final int position;

    ItemMoreClickListener(LikesAdapter owner, VideoFavorite video, int position){
        this.owner = owner;
        this.video = video;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        LikesFragment.ItemMoreEvent moreEvent = new LikesFragment.ItemMoreEvent();
        moreEvent.view = view;
        moreEvent.video = video;
        moreEvent.position = position;
        ServiceLocator.getInstance().getEventBus().post(moreEvent);
    }
}
