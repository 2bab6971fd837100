/*
 * Robolectric tests for playing a feed video in the detail fragment and returning to the feed,
 * keeping one history row per URL, toggling collect in a row's popup menu, and a share action that
 * depends on an installed package. The static helpers locate the shown feed list, its rows and
 * items, the latest popup and the detail fragment, and send a back key press. MeHistoryLikesTest
 * reuses them. The feed list has one header row, so video n sits at adapter position n + 1.
 */
package com.baidu.dutube.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.dutube.AppTestBase;
import com.baidu.dutube.data.dao.DatabaseHelper;
import com.baidu.dutube.data.entity.VideoBase;
import com.baidu.dutube.data.entity.VideoHistory;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.util.FormatUtil;
import com.baidu.dutube.widget.PullRefreshListView;
import com.baidu.musicplusvideos.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.List;

/** Play a video from the feed; the video menu (collect, share). */
public class PlayVideoTest extends AppTestBase {

    private MainActivity activity;

    @Before
    public void start() throws Exception {
        DatabaseHelper db = DatabaseHelper.getInstance();
        db.getVideoHistoryDao().deleteBuilder().delete();
        db.getVideoFavoriteDao().deleteBuilder().delete();
        returningUser("en");
        activity = launch();
    }

    @Test
    public void tappingTheFirstFeedVideoPlaysItAndBackReturnsToTheFeed() throws Exception {
        VideoBase video = feedVideo(activity, 0);
        feedRow(activity, 0).findViewById(R.id.player).performClick();
        settle();

        VideoDetailFragment detail = detail(activity);
        assertTrue(detail.isNotHidden());
        assertEquals(video.title, text(detail.getView(), R.id.detail_title));
        // The count line is the views string resource filled with the formatted view count.
        assertEquals(activity.getString(R.string.views, FormatUtil.formatCount(video.vcount)),
                text(detail.getView(), R.id.detail_count));
        WebView web = detail.getView().findViewById(R.id.detail_webview);
        assertEquals(video.url, shadowOf(web).getLastLoadedUrl());
        // This finds the recommend request sent for this video's urlId. The same response is
        // fetched again from the test server and compared with the related list's count and first
        // URL.
        String recommend = server.requests().stream().filter(r -> r.startsWith("/dutube/api/recommend")
                && r.contains("urlid=" + video.urlId)).findFirst().get();
        JSONArray served = new JSONObject(new String(new URL(server.baseUrl() + recommend)
                .openStream().readAllBytes(), "UTF-8")).getJSONArray("data");
        ListView related = detail.getView().findViewById(R.id.detail_related_list);
        assertEquals(served.length(), related.getAdapter().getCount());
        assertEquals(served.getJSONObject(0).getString("url"), ((VideoBase) related.getAdapter().getItem(0)).url);

        pressBack(activity);
        // Back hides the detail fragment rather than removing it, and the play is already in
        // history.
        assertFalse(detail.isNotHidden());
        List<VideoHistory> history = MeFragment.loadHistory();
        assertEquals(video.url, history.get(0).url);
    }

    @Test
    public void historyKeepsOneRowPerUrl() throws Exception {
        for (int i = 0; i < 2; i++) {
            feedRow(activity, 0).findViewById(R.id.player).performClick();
            settle();
            pressBack(activity);
        }
        List<VideoHistory> history = MeFragment.loadHistory();
        // Playing the same video twice leaves one history row.
        assertEquals(1, history.size());
        assertEquals(feedVideo(activity, 0).url, history.get(0).url);
    }

    @Test
    public void collectingAddsOneFavoriteAndUncollectingRemovesIt() throws Exception {
        String url = feedVideo(activity, 0).url;
        View collect = openMenu(activity).findViewById(R.id.pop_collection);
        assertFalse(collect.isSelected());
        // The collect entry's selected state reflects the stored favorite; each click toggles
        // exactly one row for the URL.
        collect.performClick();
        assertEquals(1, favoriteRows(url));

        collect = openMenu(activity).findViewById(R.id.pop_collection);
        assertTrue(collect.isSelected());
        collect.performClick();
        assertEquals(0, favoriteRows(url));
        assertFalse(openMenu(activity).findViewById(R.id.pop_collection).isSelected());
    }

    @Test
    public void shareToWhatsAppNeedsTheApp() {
        VideoBase video = feedVideo(activity, 0);
        openMenu(activity).findViewById(R.id.pop_share_app).performClick();
        View share = latestPopup().findViewById(R.id.share_whatapp);
        share.performClick();
        // Without the target package the share shows a toast and starts no activity.
        assertEquals(activity.getString(R.string.no_whatsapp), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Once a matching package is installed, the same click starts a chooser wrapping an
        // ACTION_SEND intent aimed at that package, with the video title as EXTRA_TITLE.
        shadowOf(activity.getPackageManager()).installPackage(packageInfo("com.whatsapp"));
        share.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(video.title, send.getStringExtra(Intent.EXTRA_TITLE));
    }

    /**
     * The package name is set on both the PackageInfo and its ApplicationInfo so the shadow
     * package manager can register it.
     */
    static PackageInfo packageInfo(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        return info;
    }

    private static long favoriteRows(String url) throws Exception {
        return DatabaseHelper.getInstance().getVideoFavoriteDao().queryBuilder()
                .where().eq("url", url).countOf();
    }

    /** Taps the first feed row's dot icon and returns the video menu's content. */
    static View openMenu(MainActivity activity) {
        feedRow(activity, 0).findViewById(R.id.dot).performClick();
        idleFor(100);
        return latestPopup();
    }

    static View latestPopup() {
        // The latest popup comes from the application shadow, and the assertion makes a closed
        // popup fail here rather than later.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p.getContentView();
    }

    static VideoDetailFragment detail(MainActivity activity) {
        return (VideoDetailFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MainActivity.videoDetailTag);
    }

    static void pressBack(MainActivity activity) {
        // The back key is sent as a down then up pair through the activity, then the looper idles
        // so the resulting transition finishes.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idleFor(300);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The shown feed page's list (one header row before the videos). */
    static PullRefreshListView feedList(MainActivity activity) {
        // A one-element array carries the found list out of the lambda. The wait ends once a shown
        // list has more than one child, that is, the header plus at least one row.
        PullRefreshListView[] found = new PullRefreshListView[1];
        idleUntil(() -> (found[0] = find(activity.getWindow().getDecorView())) != null
                && found[0].getChildCount() > 1);
        return found[0];
    }

    private static PullRefreshListView find(View v) {
        // Only shown lists match, so off-screen pager pages are skipped.
        if (v instanceof PullRefreshListView && v.isShown()) {
            return (PullRefreshListView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                PullRefreshListView l = find(g.getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    static View feedRow(MainActivity activity, int video) {
        PullRefreshListView list = feedList(activity);
        // The child index is the adapter position minus the first visible position. For video 0
        // with first visible 0 it is child 1; after scrolling so first visible is 1, it is child
        // 0.
        return list.getChildAt(1 + video - list.getFirstVisiblePosition());
    }

    static VideoBase feedVideo(MainActivity activity, int video) {
        return (VideoBase) feedList(activity).getAdapter().getItem(1 + video);
    }
}
