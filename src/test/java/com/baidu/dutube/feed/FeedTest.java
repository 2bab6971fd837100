/*
 * Drives the home feed through MainActivity's views against an API server started for this class,
 * whose catalogue has 25 extra videos in category 1. Before each test the stored categories and
 * their videos are deleted and English is stored as a returning user's language, so each launch
 * fetches from the server. Tests find category pages in the view pager by category id, read titles
 * from the list adapter and imitate pulls, scrolls, taps and drags with synthetic events. Some
 * point the app at a closed port to force network failures, then restore the live URL.
 */
package com.baidu.dutube.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.dutube.AppTestBase;
import com.baidu.dutube.data.dao.CategoryDao;
import com.baidu.dutube.data.dao.CategoryVideoDao;
import com.baidu.dutube.data.dao.DatabaseHelper;
import com.baidu.dutube.data.entity.Category;
import com.baidu.dutube.data.entity.VideoBase;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.server.ApiServer;
import com.baidu.dutube.setting.SettingsManager;
import com.baidu.dutube.util.DataLoader.LoadResult;
import com.baidu.dutube.widget.DutubeCategoryPage;
import com.baidu.musicplusvideos.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** The home feed: first category's videos, pull-refresh, load more, tabs, offline relaunch and error view. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedTest extends AppTestBase {

    /** The catalogue plus 25 more "Hot" videos, so that pages 2 and 3 exist. */
    @BeforeClass
    public static void biggerCatalogue() throws Exception {
        // Reads the default catalogue so that the extra videos are appended to its videos array.
        JSONObject c = new JSONObject(new String(Files.readAllBytes(Paths.get(ApiServer.DEFAULT_CATALOGUE)),
                StandardCharsets.UTF_8));
        JSONArray videos = c.getJSONArray("videos");
        // Adds 25 videos to category 1, titled "Extra 1" to "Extra 25" with view counts 100 to
        // 2500, so that loading goes past the first 10 videos.
        for (int i = 1; i <= 25; i++) {
            videos.put(new JSONObject().put("cid", 1).put("url", "https://v.example/x" + i).put("urlid", "x" + i)
                    .put("title", "Extra " + i).put("vcount", "" + (100 * i)).put("vtime", "60").put("classify", -1)
                    .put("show_type", 0).put("ad_style", 1));
        }
        File f = File.createTempFile("catalogue", ".json");
        Files.write(f.toPath(), c.toString().getBytes(StandardCharsets.UTF_8));
        // Assigning the shared static field makes AppTestBase's @Before reuse this server instead
        // of starting the default one.
        server = ApiServer.start(0, f.getPath());
    }

    @Before
    public void freshStore() throws Exception {
        // Deletes stored videos and categories so each launch loads from the server, not from an
        // earlier test's rows.
        DatabaseHelper.getInstance().getCategoryVideoDao().deleteBuilder().delete();
        DatabaseHelper.getInstance().getCategoryDao().deleteBuilder().delete();
        returningUser("en");
    }

    @Test
    public void homeListsHotThenPullRefreshAndLoadMoreGrowIt() {
        MainActivity activity = launch();
        DutubeCategoryPage hot = page(activity, 1);
        // The first load shows 10 videos of category 1.
        assertTrue(idleUntil(() -> titles(hot).size() == 10));
        assertEquals("Top 10 Goals of the Season", titles(hot).get(0));
        // getChildAt counts header views too, so the first video row comes right after them.
        View row = list(hot).getChildAt(list(hot).getHeaderViewsCount());
        assertEquals("Top 10 Goals of the Season", ((TextView) row.findViewById(R.id.video_titel)).getText());
        assertEquals("1.1K views", ((TextView) row.findViewById(R.id.play_count)).getText().toString());
        ImageView thumb = row.findViewById(R.id.player);
        assertTrue(idleUntil(() -> thumb.getDrawable() != null));
        Bitmap drawn = Bitmap.createBitmap(thumb.getWidth(), thumb.getHeight(), Bitmap.Config.ARGB_8888);
        thumb.draw(new Canvas(drawn));
        // A pixel at mid-width, a quarter of the way down, must not be pure black, showing that
        // the thumbnail was really drawn.
        assertNotEquals(Color.BLACK, drawn.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 4));

        // After the pull, 10 newer videos go on top: "Extra 6" first and the old first video at
        // index 10.
        pull(list(hot));
        assertTrue(idleUntil(() -> titles(hot).size() == 20));
        assertEquals("Extra 6", titles(hot).get(0));
        assertEquals("Top 10 Goals of the Season", titles(hot).get(10));
        // The count tip may show only later; the wait's result is ignored and the equality below
        // fails if it never shows.
        idleUntil(() -> toast(activity) != null);
        assertEquals("10 new videos", toast(activity));

        ListView lv = list(hot);
        // Scroll state 1 is SCROLL_STATE_TOUCH_SCROLL; then reporting the last two items as
        // visible makes the list load the next page.
        shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, 1);
        shadowOf(lv).getOnScrollListener().onScroll(lv, lv.getCount() - 2, 2, lv.getCount());
        assertTrue(idleUntil(() -> titles(hot).size() == 30));
        assertEquals("Extra 16", titles(hot).get(20));
        // All 30 videos are also stored for category 1.
        assertEquals(30, CategoryVideoDao.getItemsByCategory(1).size());
    }

    @Test
    public void tappingAnotherTabShowsThatCategory() {
        MainActivity activity = launch();
        TextView music = tab(activity, "Music");
        View clickable = music;
        // The label itself may not carry the click listener, so parents are climbed until one that
        // does.
        while (!clickable.hasOnClickListeners()) {
            clickable = (View) clickable.getParent();
        }
        clickable.performClick();
        DutubeCategoryPage page = page(activity, 2);
        assertTrue(idleUntil(() -> titles(page).size() == 5));
        assertEquals("Oud Solo at Midnight", titles(page).get(0));
        assertTrue(music.isSelected());
        assertFalse(tab(activity, "Hot").isSelected());

        View title = activity.findViewById(R.id.title);
        // Moving up by 100 pixels must translate the title bar up by its full height, hiding it;
        // moving down by 100 must bring it back to 0.
        drag(page, 150, 50);
        assertTrue(idleUntil(() -> title.getHeight() > 0 && title.getTranslationY() == -title.getHeight()));
        drag(page, 50, 150);
        assertTrue(idleUntil(() -> title.getTranslationY() == 0));
    }

    @Test
    public void failedAndStaleRefreshesRunAgainAndAnEmptyPageShowsEachError() throws Exception {
        // Reset so that the URL changes made by serverAt below reach the app through a fresh
        // SettingsManager.
        ReflectionHelpers.setStaticField(SettingsManager.class, "sInstance", null);
        MainActivity activity = launch();
        DutubeCategoryPage hot = page(activity, 1);
        assertTrue(idleUntil(() -> titles(hot).size() == 10));
        String live = server.baseUrl();
        // Binding port 0 gives a free port; closing the socket at once leaves an address that
        // refuses connections, so the next pull fails.
        try (ServerSocket s = new ServerSocket(0)) {
            serverAt("http://127.0.0.1:" + s.getLocalPort());
        }
        // Cleared so that an older toast cannot satisfy the wait below.
        ShadowToast.reset();
        pull(list(hot));
        assertTrue(idleUntil(() -> activity.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast())));
        serverAt(live);
        pull(list(hot));
        assertTrue(idleUntil(() -> titles(hot).size() == 20));

        Category stale = CategoryDao.getCategory(1);
        // A lastUpdate of 0 makes the category look long unrefreshed; the check below expects
        // refreshIfStale to request page 1 for it.
        stale.lastUpdate = 0;
        DatabaseHelper.getInstance().getCategoryDao().update(stale);
        // Counted first so that only requests made after this point are searched.
        int before = server.requests().size();
        hot.refreshIfStale();
        settle();
        assertTrue(server.requests().subList(before, server.requests().size()).stream()
                .anyMatch(r -> r.contains("cid=1&") && r.contains("&pn=1&")));

        DutubeCategoryPage comedy = page(activity, 3);
        // An error, then an empty successful result, then another error: the net-error view must
        // end up visible.
        comedy.onError(-1);
        LoadResult empty = new LoadResult();
        empty.success = true;
        comedy.onDataLoaded(empty, new ArrayList<VideoBase>());
        comedy.onError(-1);
        assertEquals(View.VISIBLE, comedy.findViewById(R.id.video_stub_net_error).getVisibility());
    }

    private static void serverAt(String url) {
        // Writes under "scb4", the same key AppTestBase uses for the server URL.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("scb4", url).commit();
    }

    /** A finger moving vertically over a category page (seen by its touch interception). */
    private static void drag(View page, int fromY, int toY) {
        // All three events share one timestamp and x stays at 10, so only the vertical movement
        // matters.
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, toY, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void offlineRelaunchShowsSavedVideosAndUnsavedCategoryRetries() throws Exception {
        // SettingsManager keeps the preferences of the JVM's first test application: read this test's ones
        ReflectionHelpers.setStaticField(SettingsManager.class, "sInstance", null);
        ActivityController<MainActivity> first = track(Robolectric.buildActivity(MainActivity.class).setup());
        assertTrue(idleUntil(() -> titles(page(first.get(), 1)).size() == 10));
        first.pause().stop().destroy();
        String live = server.baseUrl();
        int closed;
        // The same closed-port trick: connections to this port are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        serverAt("http://127.0.0.1:" + closed);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept to be restored later; setting null makes the app see no
        // active network.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        ActivityController<MainActivity> offline = track(Robolectric.buildActivity(MainActivity.class).setup());
        // Offline, the first page still shows the 10 videos stored by the first run.
        assertTrue(idleUntil(() -> titles(page(offline.get(), 1)).size() == 10));
        assertEquals("Top 10 Goals of the Season", titles(page(offline.get(), 1)).get(0));
        offline.pause().stop().destroy();

        // the device online again, the server still unreachable: a never-loaded category fails to load
        shadowOf(cm).setActiveNetworkInfo(online);
        MainActivity unreachable = track(Robolectric.buildActivity(MainActivity.class).setup()).get();
        DutubeCategoryPage comedy = page(unreachable, 3);
        comedy.refreshIfStale();
        // The null check covers the error view not being present yet, since comedy was never
        // loaded and this refresh hits the closed port.
        assertTrue(idleUntil(() -> comedy.findViewById(R.id.video_stub_net_error) != null
                && comedy.findViewById(R.id.video_stub_net_error).isShown()));
        serverAt(live);
        // Reload retries against the live server, after which the error view must be GONE.
        comedy.findViewById(R.id.reload).performClick();
        assertTrue(idleUntil(() -> titles(comedy).size() == 5));
        assertEquals(View.GONE, comedy.findViewById(R.id.video_stub_net_error).getVisibility());
    }

    private static DutubeCategoryPage page(MainActivity activity, int categoryId) {
        ViewGroup pager = activity.findViewById(R.id.viewpager);
        // Waits for the pager to have children, then idles 200 ms more; only pages the pager holds
        // as children are found, and any other id ends in an AssertionError.
        idleUntil(() -> pager.getChildCount() > 0);
        idleFor(200);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((DutubeCategoryPage) pager.getChildAt(i)).getCategoryId() == categoryId) {
                return (DutubeCategoryPage) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page for category " + categoryId);
    }

    private static ListView list(DutubeCategoryPage page) {
        return page.findViewById(R.id.listview);
    }

    private static List<String> titles(DutubeCategoryPage page) {
        List<String> out = new ArrayList<>();
        ListView lv = list(page);
        // Reads the adapter rather than the visible rows, so items off screen count too; items
        // that are not VideoBase are skipped.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            if (lv.getAdapter().getItem(i) instanceof VideoBase) {
                out.add(((VideoBase) lv.getAdapter().getItem(i)).title);
            }
        }
        return out;
    }

    /** Drags the list down by far more than its header, then lets go. */
    private static void pull(ListView lv) {
        // One DOWN at y 10, then 19 MOVEs from y 60 to 960 in 50 pixel steps, then UP at 1000.
        long t = SystemClock.uptimeMillis();
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 60; y <= 1000; y += 50) {
            lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1000, 0));
    }

    private static String toast(MainActivity activity) {
        TextView tips = activity.findViewById(R.id.update_video_count);
        // Null while the count tip is missing or hidden, so idleUntil can wait for it.
        return tips == null || !tips.isShown() ? null : tips.getText().toString();
    }

    private static TextView tab(MainActivity activity, String label) {
        List<View> found = new ArrayList<>();
        // Matches views whose text contains the label, ignoring case; the first match is taken,
        // and none found makes get(0) throw.
        activity.findViewById(R.id.indicator).findViewsWithText((ArrayList<View>) found, label,
                View.FIND_VIEWS_WITH_TEXT);
        return (TextView) found.get(0);
    }
}
