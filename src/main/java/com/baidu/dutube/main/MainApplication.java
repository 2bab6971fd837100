/*
 * Sets up process-wide state when the app starts: the static instance and context that other code
 * reads, the database helper, and the service locator.
 */
package com.baidu.dutube.main;

import android.app.Application;
import android.content.Context;

import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.data.dao.DatabaseHelper;

public class MainApplication extends Application {

    public static Context context;

    private static MainApplication instance;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line runs.
        instance = this;
        context = getApplicationContext();
        DatabaseHelper.init(this);
        // The return value is discarded, so the call is there only for the locator's setup.
        ServiceLocator.getInstance();
    }
}
