/*
 * Covers the choice of language in MainActivity and CategoryUtils. A user with no saved language
 * sees a dialog before any category request is made, and the pick decides which language's
 * categories load. The overflow menu's language item switches to Arabic, which reverses the tabs
 * and moves the category menu to the left. CategoryUtils is checked directly for its change flags
 * and its page mapping. The last test shows that a language pick drops the Me tab on the next new
 * intent only.
 */
package com.baidu.dutube.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.dutube.AppTestBase;
import com.baidu.dutube.fragment.MeFragment;
import com.baidu.dutube.util.CategoryUtils;
import com.baidu.musicplusvideos.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class LanguageTest extends AppTestBase {

    @Test
    public void newUserPicksEnglishFromTheDialogAndGetsEnglishCategories() {
        // An empty saved language marks a new user, who must pick a language first.
        returningUser("");
        int before = server.requests().size();
        MainActivity activity = launch();
        // No category request is made until a language is picked.
        assertTrue(server.requests().subList(before, server.requests().size()).stream()
                .noneMatch(r -> r.startsWith("/dutube/api/category")));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Entry 0 is English; entry 1, used in the next test, is Arabic.
        pick(dialog, 0);
        assertFalse(dialog.isShowing());
        assertEquals("en", CategoryUtils.getLanguage());
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/dutube/api/category?la=en")));
        assertEquals("[Hot, Music, Comedy, Sports, Movies]", tabs(activity).toString());
    }

    @Test
    public void arabicFromTheMenuReloadsArabicCategoriesRightToLeft() {
        returningUser("en");
        MainActivity activity = launch();
        // The title's dot icon opens a popup, and that popup's language item opens the dialog.
        activity.findViewById(R.id.title_dot_icon).performClick();
        idleFor(300);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.main_language_pop_icon).performClick();
        idleFor(300);
        pick(ShadowDialog.getLatestDialog(), 1);
        assertTrue(CategoryUtils.isRtl());
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/dutube/api/category?la=ar")));
        // the first category (Hot) stands rightmost and the category menu moves to the left edge
        assertEquals("[أفلام, رياضة, كوميديا, موسيقى, الأكثر مشاهدة]", tabs(activity).toString());
        RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) activity.findViewById(R.id.show_category_menu).getLayoutParams();
        // A value of 0 for ALIGN_PARENT_RIGHT means the rule is unset, so only the left alignment
        // holds.
        assertEquals(RelativeLayout.TRUE, lp.getRules()[RelativeLayout.ALIGN_PARENT_LEFT]);
        assertEquals(0, lp.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
    }

    @Test
    public void localeAndRightToLeftRules() {
        returningUser("");
        assertTrue(CategoryUtils.needsLanguageSelection());
        assertFalse(CategoryUtils.isRtl());

        CategoryUtils.saveLocale("es");
        assertFalse(CategoryUtils.needsLanguageSelection());
        assertEquals("es", CategoryUtils.getLanguage());
        // es differs from the empty language, so languageChanged is set. It is still left to
        // right, so directionChanged is not set.
        assertTrue(CategoryUtils.languageChanged);
        assertFalse(CategoryUtils.directionChanged);
        // left to right: positions are indexes, clamped into the pages
        assertEquals(2, CategoryUtils.toPagePosition(2, 5));
        // With 5 pages, -1 clamps to 0 and 9 clamps to 4; with 0 pages the result is 0.
        assertEquals(0, CategoryUtils.toPagePosition(-1, 5));
        assertEquals(4, CategoryUtils.toPagePosition(9, 5));
        assertEquals(0, CategoryUtils.toPagePosition(3, 0));

        CategoryUtils.saveLocale("ar");
        assertTrue(CategoryUtils.isRtl());
        assertTrue(CategoryUtils.directionChanged);
        assertEquals("ar", RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0).getLanguage());
        // right to left: mirrored, clamped first
        assertEquals(4, CategoryUtils.toPagePosition(0, 5));
        assertEquals(2, CategoryUtils.toPagePosition(2, 5));
        assertEquals(4, CategoryUtils.toPagePosition(-1, 5));
        assertEquals(0, CategoryUtils.toPagePosition(9, 5));
        assertEquals(3, CategoryUtils.toCategoryIndex(1, 5));

        // The flags are static and set only by a change, so saving the current locale again leaves
        // them false.
        CategoryUtils.languageChanged = false;
        CategoryUtils.directionChanged = false;
        CategoryUtils.saveLocale("ar");
        assertFalse(CategoryUtils.languageChanged);
        assertFalse(CategoryUtils.directionChanged);
    }

    @Test
    public void aLanguageChoiceResetsTheTabsOnTheNextIntentOnly() {
        returningUser("");
        // Built with a controller instead of launch so the test can deliver new intents to the
        // same activity.
        ActivityController<MainActivity> c = track(Robolectric.buildActivity(MainActivity.class).setup());
        MainActivity activity = c.get();
        settle();
        pick(ShadowDialog.getLatestDialog(), 0);
        View me = activity.findViewById(R.id.bottom_tab_me);
        me.performClick();
        idleFor(300);
        assertTrue(meShown(activity));
        // The first new intent after the language pick drops the Me tab that was built before it.
        c.newIntent(new Intent(activity, MainActivity.class));
        idleFor(300);
        assertFalse(meShown(activity)); // the tab built in the old language is dropped
        me.performClick();
        idleFor(300);
        c.newIntent(new Intent(activity, MainActivity.class));
        idleFor(300);
        assertTrue(meShown(activity)); // no language change since: the Me tab stays
        assertTrue(me.isSelected());
    }

    private static boolean meShown(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment && f.isAdded()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clicks the dialog row at index which, then settles before the caller's checks run.
     */
    private void pick(Dialog dialog, int which) {
        ListView list = dialog.findViewById(R.id.sui_dialog_list);
        list.performItemClick(list.getChildAt(which), which, which);
        settle();
    }

    private static List<String> tabs(MainActivity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.findViewById(R.id.indicator), out);
        return out;
    }

    /**
     * Walks the views depth-first and collects the text of each TextView with id
     * video_category_name, in child order.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && v.getId() == R.id.video_category_name) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
