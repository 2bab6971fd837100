/*
 * Robolectric tests for the Me screen's history and likes lists and for the full history and likes
 * screens, with their edit, select and delete flows. Each test empties the history and favorite
 * tables, calls returningUser("en") and launches MainActivity. History comes either from playing
 * feed videos through PlayVideoTest's helpers or from rows seeded with chosen watch times. The
 * shown rows are checked against MeFragment.loadHistory() and FavorDao.getFavorites().
 */
package com.baidu.dutube.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.dutube.AppTestBase;
import com.baidu.dutube.data.dao.DatabaseHelper;
import com.baidu.dutube.data.dao.FavorDao;
import com.baidu.dutube.data.entity.VideoBase;
import com.baidu.dutube.data.entity.VideoHistory;
import com.baidu.dutube.main.MainActivity;
import com.baidu.musicplusvideos.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Me, watch history and liked videos. */
public class MeHistoryLikesTest extends AppTestBase {

    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private MainActivity activity;

    @Before
    public void start() throws Exception {
        DatabaseHelper db = DatabaseHelper.getInstance();
        db.getVideoHistoryDao().deleteBuilder().delete();
        db.getVideoFavoriteDao().deleteBuilder().delete();
        returningUser("en");
        activity = launch();
    }

    /** Plays feed videos 0 and 1 and collects video 0; returns their titles. */
    private String[] playTwoAndCollectOne() {
        String[] titles = new String[2];
        for (int i = 0; i < 2; i++) {
            titles[i] = PlayVideoTest.feedVideo(activity, i).title;
            // Tapping the row's player opens the detail view. Going back again records the play in
            // history before the next video.
            PlayVideoTest.feedRow(activity, i).findViewById(R.id.player).performClick();
            settle();
            PlayVideoTest.pressBack(activity);
        }
        // The collect entry sits in the menu of feed row 0, so only the first played video becomes
        // a favorite.
        PlayVideoTest.openMenu(activity).findViewById(R.id.pop_collection).performClick();
        idleFor(200);
        return titles;
    }

    private MeFragment openMe() {
        // Me is reached through the popup that the title's dot icon opens. Its fragment then fills
        // the tab container.
        activity.getWindow().getDecorView().findViewById(R.id.title_dot_icon).performClick();
        idleFor(200);
        PlayVideoTest.latestPopup().findViewById(R.id.mine_pop_icon).performClick();
        idleFor(300);
        return (MeFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.tab_fragment_container);
    }

    private <T> T openFull(MeFragment me, int moreId) {
        me.getView().findViewById(moreId).performClick();
        idleFor(300);
        // The cast is unchecked, so a wrong expected type fails only where the caller assigns the
        // result.
        @SuppressWarnings("unchecked")
        T f = (T) activity.getSupportFragmentManager().findFragmentById(R.id.full_fragment);
        return f;
    }

    @Test
    public void meShowsTheNewestHistoryFirstAndTheFavorite() {
        String[] played = playTwoAndCollectOne();
        MeFragment me = openMe();
        // The newest history entry comes first, so the second video played leads.
        assertEquals(Arrays.asList(played[1], played[0]), texts(me.getView().findViewById(R.id.me_history_list), R.id.mTitle));
        assertEquals(Arrays.asList(played[0]), texts(me.getView().findViewById(R.id.me_likes_list), R.id.mTitle));

        ListView history = me.getView().findViewById(R.id.me_history_list);
        // Row 1 is the older entry, played[0], and clicking it opens that video's detail.
        history.performItemClick(history.getChildAt(1), 1, 0);
        settle();
        assertTrue(PlayVideoTest.detail(activity).isNotHidden());
        assertEquals(played[0], PlayVideoTest.text(PlayVideoTest.detail(activity).getView(), R.id.detail_title));
    }

    @Test
    public void historyDeletesTheSelectedRowOnlyAfterConfirming() throws Exception {
        String[] played = playTwoAndCollectOne();
        MeFragment me = openMe();
        HistoryFragment history = openFull(me, R.id.me_history_all);
        ListView list = history.getView().findViewById(R.id.list_view);
        assertEquals(Arrays.asList(played[1], played[0]), texts(list, R.id.title));

        history.getView().findViewById(R.id.list_edit).performClick();
        idleFor(100);
        // In edit mode a row click selects the row rather than playing it; here that is the newest
        // entry, played[1].
        list.getChildAt(0).performClick();
        history.getView().findViewById(R.id.list_delete).performClick();
        // Cancelling the confirmation must leave both rows in the database.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        idleFor(100);
        assertEquals(2, MeFragment.loadHistory().size());

        history.getView().findViewById(R.id.list_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.delete_btn).performClick();
        idleFor(200);
        assertEquals(Arrays.asList(played[0]), texts(list, R.id.title));
        assertEquals(played[0], MeFragment.loadHistory().get(0).title);
        assertEquals(1, MeFragment.loadHistory().size());
        // The Me screen's own history list reflects the deletion too.
        assertEquals(Arrays.asList(played[0]), texts(me.getView().findViewById(R.id.me_history_list), R.id.mTitle));
    }

    @Test
    public void likesDeletingTheFavoriteEmptiesLikesAndMe() {
        String[] played = playTwoAndCollectOne();
        MeFragment me = openMe();
        LikesFragment likes = openFull(me, R.id.me_likes_all);
        ListView list = likes.getView().findViewById(R.id.list_view);
        assertEquals(Arrays.asList(played[0]), texts(list, R.id.title));

        likes.getView().findViewById(R.id.list_edit).performClick();
        likes.getView().findViewById(R.id.list_select_all).performClick();
        likes.getView().findViewById(R.id.list_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn).performClick();
        idleFor(200);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, FavorDao.getFavorites().size());
        // The Me likes list is emptied as well as the database.
        assertEquals(0, ((ListView) me.getView().findViewById(R.id.me_likes_list)).getAdapter().getCount());
    }

    @Test
    public void historyHeadsTodayAndEarlierRows() throws Exception {
        long now = System.currentTimeMillis();
        // The watch times are 3 days, 2 days, 11 hours and 1 hour ago. Shown newest first, only
        // the first row of each group carries a heading, so the rows read Today, blank, Earlier,
        // blank.
        seed(now - 3 * 24 * HOUR, now - 2 * 24 * HOUR, now - 11 * HOUR, now - HOUR);
        HistoryFragment history = openFull(openMe(), R.id.me_history_all);
        ListView list = history.getView().findViewById(R.id.list_view);
        idleFor(100);
        assertEquals(Arrays.asList("Today", "", "Earlier", ""), texts(list, R.id.categ));

        DatabaseHelper.getInstance().getVideoHistoryDao().deleteBuilder().delete();
        // With only rows from 3 days and 13 hours ago, no Today heading may appear.
        seed(now - 3 * 24 * HOUR, now - 13 * HOUR);
        // Going back and reopening reloads the full history from the freshly seeded table.
        history.getView().findViewById(R.id.list_back).performClick();
        idleFor(200);
        history = openFull((MeFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.tab_fragment_container), R.id.me_history_all);
        idleFor(100);
        assertEquals(Arrays.asList("Earlier", ""), texts(history.getView().findViewById(R.id.list_view), R.id.categ));
    }

    @Test
    public void deletingASelectionRemovesJustThoseRows() throws Exception {
        long now = System.currentTimeMillis();
        // Three rows watched 3, 2 and 1 hours ago show newest first as v2, v1, v0.
        seed(now - 3 * HOUR, now - 2 * HOUR, now - HOUR);
        HistoryFragment history = openFull(openMe(), R.id.me_history_all);
        View root = history.getView();
        ListView list = root.findViewById(R.id.list_view);
        root.findViewById(R.id.list_edit).performClick();
        idleFor(100);
        root.findViewById(R.id.list_select_all).performClick();
        idleFor(100);
        assertEquals("3 selected", PlayVideoTest.text(root, R.id.list_selected_count));
        // After select-all, clicking row 1 (v1) deselects it, so the count drops to 2 and the
        // deletion spares v1 alone.
        list.getChildAt(1).performClick();
        idleFor(100);
        assertEquals("2 selected", PlayVideoTest.text(root, R.id.list_selected_count));
        root.findViewById(R.id.list_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn).performClick();
        idleFor(200);
        assertEquals(Arrays.asList("v1"), texts(list, R.id.title));
        assertEquals("v1", MeFragment.loadHistory().get(0).title);
        assertEquals(1, MeFragment.loadHistory().size());
    }

    /** Stores history rows titled v0, v1, ... watched at the given times. */
    private static void seed(long... times) throws Exception {
        for (int i = 0; i < times.length; i++) {
            VideoBase v = new VideoBase();
            // Each row gets its own URL, since history keeps one row per URL.
            v.url = "https://example.org/v" + i;
            v.title = "v" + i;
            VideoHistory h = new VideoHistory(v);
            // current_time holds the watch time that orders and groups the rows.
            h.current_time = times[i];
            DatabaseHelper.getInstance().getVideoHistoryDao().create(h);
        }
    }

    /** Each row's text in view id (R.id.title in History/Likes, R.id.mTitle in Me), or "" where hidden. */
    private static List<String> texts(ListView list, int id) {
        // The idle lets the list lay out its rows first. Only laid-out children are read.
        idleFor(100);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            out.add(t.isShown() ? t.getText().toString() : "");
        }
        return out;
    }
}
