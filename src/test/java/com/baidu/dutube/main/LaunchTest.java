/*
 * Checks three launch behaviours. A returning English user gets category tabs from the server with
 * Hot first. The custom title bar can hide its search and dot icons. FragmentStackManager's pop
 * restores the fragment that a later push replaced in the same container.
 */
package com.baidu.dutube.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.baidu.dutube.AppTestBase;
import com.baidu.dutube.fragment.FragmentStackManager;
import com.baidu.dutube.widget.DutubeCustomTitle;
import com.baidu.dutube.widget.ScrollIndicatorView;
import com.baidu.musicplusvideos.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class LaunchTest extends AppTestBase {

    @Test
    public void returningUserSeesTheServedCategoryTabs() {
        returningUser("en");
        MainActivity activity = launch();
        ScrollIndicatorView indicator = activity.findViewById(R.id.indicator);
        List<String> tabs = new ArrayList<>();
        collectTabs(indicator, tabs);
        // The collected tab texts serve as the failure message.
        assertTrue(tabs.toString(), tabs.size() >= 3);
        assertEquals("Hot", tabs.get(0));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/dutube/api/category?la=en")));
    }

    @Test
    public void theTitleBarHidesItsRightIcons() {
        // Built straight from the application context with no attributes, so no activity is
        // needed.
        DutubeCustomTitle bar = new DutubeCustomTitle(RuntimeEnvironment.getApplication(), null);
        bar.hideRightIcons();
        assertEquals(View.GONE, bar.getSearchIcon().getVisibility());
        assertEquals(View.GONE, bar.getDotIcon().getVisibility());
    }

    @Test
    public void poppingAStackedFragmentBringsBackTheOneItReplaced() {
        returningUser("en");
        MainActivity activity = launch();
        Fragment first = new Fragment();
        Fragment second = new Fragment();
        // Both pushes target full_fragment, so popping should leave first added again and second
        // removed.
        FragmentStackManager.push(activity, first, R.id.full_fragment);
        FragmentStackManager.push(activity, second, R.id.full_fragment);
        idleFor(100);
        FragmentStackManager.pop(activity);
        idleFor(100);
        assertTrue(first.isAdded());
        assertFalse(second.isAdded());
    }

    /**
     * The same depth-first walk as LanguageTest uses; it gathers category names from the
     * indicator's views in child order.
     */
    private static void collectTabs(android.view.View v, List<String> out) {
        if (v instanceof TextView && v.getId() == R.id.video_category_name) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectTabs(g.getChildAt(i), out);
            }
        }
    }
}
