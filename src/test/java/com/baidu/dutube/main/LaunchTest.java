package com.baidu.dutube.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.baidu.dutube.AppTestBase;
import com.baidu.dutube.widget.ScrollIndicatorView;
import com.baidu.musicplusvideos.R;

import org.junit.Test;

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
        assertTrue(tabs.toString(), tabs.size() >= 3);
        assertEquals("Hot", tabs.get(0));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/dutube/api/category?la=en")));
    }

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
