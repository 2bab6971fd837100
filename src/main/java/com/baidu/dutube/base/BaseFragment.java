/*
 * Base fragment that keeps its activity and application contexts from onAttach. It stays
 * registered on the shared event bus from onCreate until onDestroy.
 */
package com.baidu.dutube.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.baidu.dutube.core.ServiceLocator;

import de.greenrobot.event.EventBus;

public class BaseFragment extends Fragment {

    protected Context context;
    protected Context appContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        appContext = activity.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus bus = ServiceLocator.getInstance().getEventBus();
        // The check avoids registering twice, which the bus rejects with an exception.
        if (!bus.isRegistered(this)) {
            bus.register(this);
        }
    }

    @Override
    public void onDestroy() {
        ServiceLocator.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    protected View findView(int id) {
        View root = getView();
        // getView is null before the view is created or after it is destroyed, so callers must
        // handle null.
        if (root == null) {
            return null;
        }
        return root.findViewById(id);
    }
}
