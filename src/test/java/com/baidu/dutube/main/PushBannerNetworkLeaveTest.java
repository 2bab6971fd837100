/*
 * Covers push notifications, the feed banner, connectivity changes, logging of category visits and
 * back handling in MainActivity. Before each test the user is a returning English user on a
 * connected mobile network. The banner flag and the toasts are cleared and the Category table is
 * emptied, so no stored categories carry over between tests. Pushes go through GcmIntentService's
 * full lifecycle, and setOnline rewrites the shadow ConnectivityManager's network infos. Tests
 * then launch the activity or send connectivity broadcasts.
 */
package com.baidu.dutube.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.baidu.dutube.AppTestBase;
import com.baidu.dutube.ads.BannerWebView;
import com.baidu.dutube.data.dao.DatabaseHelper;
import com.baidu.dutube.data.entity.Category;
import com.baidu.dutube.fragment.SearchVideoFragment;
import com.baidu.dutube.push.GcmIntentService;
import com.baidu.musicplusvideos.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class PushBannerNetworkLeaveTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() throws Exception {
        returningUser("en");
        setOnline(true);
        BannerWebView.visible = false;
        ShadowToast.reset();
        // Deletes every Category row through the DAO's delete builder.
        DatabaseHelper.getInstance().getDao(Category.class).deleteBuilder().delete();
    }

    @Test
    public void videoPushPostsOneNotificationWhoseTapPlaysTheVideo() {
        // The controller is kept so that the notification's tap can be delivered as a new intent.
        org.robolectric.android.controller.ActivityController<MainActivity> c =
                track(Robolectric.buildActivity(MainActivity.class).setup());
        settle();
        MainActivity activity = c.get();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two identical English pushes and one Arabic push must leave exactly one notification for
        // this English user, laid out with push_message_layout.
        push(videoPush("en"));
        push(videoPush("en"));
        push(videoPush("ar"));
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(R.layout.push_message_layout, posted.get(0).contentView.getLayoutId());

        // The intent saved in the notification's PendingIntent is what a tap would send.
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        c.newIntent(tap);
        // The detail title must match the push's desc and the title inside its data.
        assertTrue(idleUntil(() -> activity.findViewById(R.id.detail_title) != null
                && "Desert Sunrise Timelapse".equals(
                ((TextView) activity.findViewById(R.id.detail_title)).getText().toString())));
    }

    @Test
    public void bannerInTheFeedOpensItsPageInTheWebViewAndBackHidesIt() {
        MainActivity activity = launch();
        // Waits until a banner row exists in the Hot feed.
        NetworkImageView banner = idleForBanner(activity);
        assertNotNull("no banner row in the Hot feed", banner);
        banner.performClick();
        idleFor(100);
        WebView web = activity.findViewById(R.id.banner_view);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("https://www.example.org/dutube/festival", shadowOf(web).getLastLoadedUrl());
        // the page's own host stays in the view with the bridge; another host opens in the browser
        WebViewClient client = shadowOf(web).getWebViewClient();
        // false lets the WebView load a page on the same host itself. true means the client took
        // the other host's URL, and here that starts an activity carrying the URL as its data.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.example.org/dutube/more"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/page"));
        assertEquals("https://elsewhere.example/page",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // With the banner page open, back hides it instead of leaving the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, web.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void offlineBroadcastToastsAndOnlineOneReloadsTheCategories() {
        setOnline(false);
        int before = server.requests().size();
        MainActivity activity = launch();
        // An offline launch makes no category request and keeps the tab indicator hidden.
        assertFalse(server.requests().subList(before, server.requests().size()).stream()
                .anyMatch(r -> r.startsWith("/dutube/api/category")));
        assertEquals(View.GONE, activity.findViewById(R.id.indicator).getVisibility());

        // Toasts are cleared so that the toast read below comes from this broadcast.
        ShadowToast.reset();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(100);
        assertEquals(app.getString(R.string.current_network_unavailable), ShadowToast.getTextOfLatestToast());

        // Back online, the same broadcast triggers the category request that the offline launch
        // skipped.
        setOnline(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertTrue(server.requests().subList(before, server.requests().size()).stream()
                .anyMatch(r -> r.startsWith("/dutube/api/category")));
        assertTrue(idleUntil(() -> activity.findViewById(R.id.indicator).getVisibility() == View.VISIBLE));

        // a device without a mobile radio has no mobile network info
        setOnline(false);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the mobile info set to null, the offline broadcast is still expected to show the
        // same toast.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        ShadowToast.reset();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(100);
        assertEquals(app.getString(R.string.current_network_unavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void visitingACategoryIsLogged() {
        MainActivity activity = launch();
        View music = findText(activity.findViewById(R.id.indicator), "Music");
        // The tab's text view need not be clickable itself, so the walk climbs to the first
        // ancestor that has a click listener.
        while (!music.hasOnClickListeners()) {
            music = (View) music.getParent();
        }
        music.performClick();
        settle();
        // server.logs() is the failure message; a visit log with page "2" is expected.
        assertTrue(server.logs().toString(), idleUntil(() -> hasLog("2", "visit")));
    }

    /**
     * The first back closes search without the quit toast. The next back on home shows the quit
     * toast and keeps the activity, and a third back finishes it.
     */
    @Test
    public void backClosesSearchThenTwoBacksOnHomeFinish() {
        MainActivity activity = launch();
        ViewGroup title = activity.findViewById(R.id.title);
        ((com.baidu.dutube.widget.DutubeCustomTitle) title).getSearchIcon().performClick();
        idleFor(300);
        assertNotNull(searchFragment(activity));

        activity.onBackPressed();
        idleFor(300);
        assertNull(searchFragment(activity));
        assertNull(ShadowToast.getLatestToast());

        activity.onBackPressed();
        assertEquals(app.getString(R.string.main_press_back_quit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * True if any logged query has both the given page value and the given action value.
     */
    private boolean hasLog(String page, String action) {
        for (Map<String, String> q : server.logs()) {
            if (page.equals(q.get("page")) && action.equals(q.get("action"))) {
                return true;
            }
        }
        return false;
    }

    private static SearchVideoFragment searchFragment(MainActivity a) {
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchVideoFragment && f.isAdded()) {
                return (SearchVideoFragment) f;
            }
        }
        return null;
    }

    private NetworkImageView idleForBanner(MainActivity activity) {
        // A one-slot array lets the lambda hand out the banner it found, because a lambda cannot
        // assign a local variable.
        NetworkImageView[] found = new NetworkImageView[1];
        idleUntil(() -> (found[0] = findBanner(activity.findViewById(R.id.viewpager))) != null);
        return found[0];
    }

    private static NetworkImageView findBanner(View v) {
        // A ListView creates row views only during layout, so it is first measured and laid out at
        // exactly 1080 x 4000. Only its direct rows are checked. Other groups are searched
        // depth-first, and the first banner found is returned.
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i) instanceof NetworkImageView) {
                    return (NetworkImageView) list.getChildAt(i);
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NetworkImageView b = findBanner(((ViewGroup) v).getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * Searches depth-first for the first TextView whose text equals text exactly, and returns null
     * if there is none.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Builds a video page push for dv003 in the given language. Its desc and the title inside data
     * are what the tap should show.
     */
    private Intent videoPush(String language) {
        Intent push = new Intent(app, GcmIntentService.class);
        push.putExtra("la", language);
        push.putExtra("type", "videopage");
        push.putExtra("url", "https://video.example.org/watch?v=dv003");
        push.putExtra("urlid", "dv003");
        push.putExtra("title", "Dutube");
        push.putExtra("desc", "Desert Sunrise Timelapse");
        push.putExtra("img", server.baseUrl() + "/img/8e44ad.png");
        push.putExtra("data", "{\"title\":\"Desert Sunrise Timelapse\",\"likes\":111,\"vcount\":\"3619\"}");
        return push;
    }

    /**
     * Runs one push through the service's create, handle and destroy cycle.
     */
    private static void push(Intent intent) {
        Robolectric.buildIntentService(GcmIntentService.class, intent).create().handleIntent().destroy();
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detail = online ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED;
        // The arguments are detailed state, type, subtype 0, available and state. Only the mobile
        // network follows online; Wi-Fi is always disconnected.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_MOBILE, 0, true, state);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(online ? mobile : null); // null drops the active type's entry
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
    }
}
