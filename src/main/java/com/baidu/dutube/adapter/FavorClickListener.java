/*
 * Turns a tap on a favorites row into a CategoryRefreshRequest posted on the shared event bus. The
 * video is looked up from the LikesAdapter at click time using the position fixed at construction,
 * so the listener must be rebuilt if rows shift.
 */
package com.baidu.dutube.adapter;

import android.view.View;

import com.baidu.dutube.event.CategoryRefreshRequest;
import com.baidu.dutube.data.entity.VideoFavorite;
import com.baidu.dutube.core.ServiceLocator;

import de.greenrobot.event.EventBus;

class FavorClickListener implements View.OnClickListener {
    final LikesAdapter owner;
    private final int position;

    FavorClickListener(LikesAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        VideoFavorite video = owner.getVideo(position);
        EventBus eventBus = ServiceLocator.getInstance().getEventBus();
        CategoryRefreshRequest refreshRequest = new CategoryRefreshRequest(video);
        // All fields are set before posting, because subscribers may read the request as soon as
        // post is called.
        refreshRequest.source = "favor";
        refreshRequest.position = position;
        refreshRequest.statTag = "fav_details";
        eventBus.post(refreshRequest);

    }
}
