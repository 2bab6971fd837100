/*
 * Drives the main screen's overflow menu under Robolectric and checks which activities and intents
 * follow. The version test goes from the menu to the settings screen, then to the version screen.
 * It waits for the update control, taps it, confirms the dialog and expects a VIEW intent for the
 * download URL. The rate test expects a VIEW intent for the store page. Both tests read intents
 * from the shadow application's queue of started activities, so clearing that queue before each
 * test keeps earlier launches out of their results.
 */
package com.baidu.dutube.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.baidu.dutube.AppTestBase;
import com.baidu.musicplusvideos.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SettingsAndRateTest extends AppTestBase {

    /**
     * JUnit makes a new instance for each test, so this field is read again for every test and
     * shared only by that test's helpers.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetStartedActivities() {
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void versionScreenOffersTheServedUpdateAndConfirmOpensItsUrl() {
        returningUser("en");
        menuItem(launch(), R.id.main_setting_pop_icon);
        Activity settings = start(shadowOf(app).getNextStartedActivity(), SettingActivity.class);
        settings.findViewById(R.id.setting_version).performClick();
        Activity version = start(shadowOf(app).getNextStartedActivity(), VersionInformationActivity.class);
        View update = version.findViewById(R.id.version_update);
        assertTrue(idleUntil(() -> update.getVisibility() == View.VISIBLE)); // catalogue serves version_no 210 > 1
        update.performClick();
        // The pause lets the dialog that the click opens be shown before getLatestDialog reads it;
        // without the pause that call could return no dialog or an older one.
        idleFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.queding).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The whole URL string is compared, so any change to the URL the server returns breaks
        // this assertion.
        assertEquals("https://video.example.org/dutube.apk", open.getDataString());
    }

    @Test
    public void rateOpensTheStorePageOfTheApp() {
        returningUser("en");
        menuItem(launch(), R.id.main_rateapp_pop_icon);
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.baidu.musicplusvideos", rate.getDataString());
    }

    private void menuItem(MainActivity activity, int id) {
        activity.findViewById(R.id.title_dot_icon).performClick();
        // The first pause lets the popup appear before getLatestPopupWindow reads it; the second
        // lets the chosen entry start its activity before the caller reads the queue.
        idleFor(300);
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(id).performClick();
        idleFor(300);
    }

    private <T extends Activity> T start(Intent intent, Class<T> expected) {
        // If nothing was started, the intent is null and this line fails with an exception rather
        // than an assertion message.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume; the controller passes
        // through track before get() returns the activity.
        T activity = track(Robolectric.buildActivity(expected, intent).setup()).get();
        settle();
        return activity;
    }
}
