/*
 * Drives the topics tab of MainActivity under Robolectric against a local API server whose
 * catalogue is edited so that topic t03 spans two pages. One test walks through the topic list, a
 * topic's detail, its second page reached by swiping, playback, back, a switch of topic and the
 * return home. Another goes offline to reach the error view, then reloads. A third posts
 * PageRequest events on the shared event bus, gathers the TopicDetailEvent replies in Answers and
 * compares them with the paths the server recorded.
 */
package com.baidu.dutube.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.dutube.AppTestBase;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.data.entity.PlayTag;
import com.baidu.dutube.data.model.json.ChannelBean;
import com.baidu.dutube.event.api.TopicRequest;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.server.ApiServer;
import com.baidu.musicplusvideos.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class TopicsTest extends AppTestBase {

    /** The stand-in's catalogue with topic t03 ("Laughs") holding 12 videos, so it has a second page. */
    @BeforeClass
    public static void longTopic() throws Exception {
        String json = new String(Files.readAllBytes(Paths.get(ApiServer.DEFAULT_CATALOGUE)), StandardCharsets.UTF_8);
        StringBuilder ids = new StringBuilder();
        // Builds the twelve quoted ids dv011 to dv022: i = 11 adds "dv011" with no separator, and
        // each later i adds ", " first.
        for (int i = 11; i <= 22; i++) {
            ids.append(i == 11 ? "" : ", ").append("\"dv0").append(i).append('"');
        }
        // Group 1 keeps the text from the t03 tag id through the opening bracket of its videos
        // array, and [^\n]* holds that match to one line. [^\]]* then swallows the old ids and
        // leaves the closing bracket in place. If no line matches, the catalogue is served
        // unchanged.
        json = json.replaceFirst("(\"tag_id\": \"t03\"[^\\n]*\"videos\": \\[)[^\\]]*", "$1" + ids);
        File f = File.createTempFile("catalogue", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // Runs once before the class, so every test here talks to the server that serves the
        // edited file.
        server = ApiServer.start(0, f.getPath());
    }

    @Test
    public void topicsTabListsTopicsAndATopicsVideosPlay() {
        returningUser("en");
        MainActivity activity = launch();
        activity.findViewById(R.id.bottom_tab_topic).performClick();
        idleUntil(() -> find(activity, VideoTopicFragment.class) != null);
        ListView list = find(activity, VideoTopicFragment.class).getView().findViewById(R.id.found_listview);
        // More than two laid-out rows are needed so that getChildAt(2) below returns a view rather
        // than null.
        idleUntil(() -> list.getCount() == 7 && list.getChildCount() > 2);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((PlayTag) list.getItemAtPosition(i)).name);
        }
        assertEquals("[Goals, Oud & Strings, Laughs, Desert Life, Kitchen, Cinema, Little Ones]", names.toString());

        // Position 2 is Laughs, the topic lengthened to 12 videos.
        list.performItemClick(list.getChildAt(2), 2, 2);
        idleUntil(() -> find(activity, VideoTopicDetailFragment.class) != null);
        VideoTopicDetailFragment detail = find(activity, VideoTopicDetailFragment.class);
        TextView title = detail.getView().findViewById(R.id.favorite_title_name);
        assertEquals("Laughs", title.getText().toString());
        ListView videos = detail.getView().findViewById(R.id.favorite_video_list);
        // Only the first page, 10 of the 12 videos, is listed at this point.
        idleUntil(() -> CategoryMenuTest.titles(videos).size() == 10 && videos.getChildCount() > 2);
        assertEquals("Funny Wedding Fails", CategoryMenuTest.titles(videos).get(0));

        // Scrolling to the end asks for page 1, after which all 12 titles are listed.
        swipeUp(videos);
        idleUntil(() -> CategoryMenuTest.titles(videos).size() == 12);
        assertEquals("Behind the Scenes of Space Quest", CategoryMenuTest.titles(videos).get(11));

        // The row at position 1 is expected to open the title listed first by titles(videos).
        videos.performItemClick(videos.getChildAt(1), 1, 1);
        idleUntil(() -> find(activity, VideoDetailFragment.class) != null && !find(activity, VideoDetailFragment.class).isHidden());
        assertFalse(find(activity, VideoDetailFragment.class).isHidden());
        assertEquals("Funny Wedding Fails", ((TextView) activity.findViewById(R.id.detail_title)).getText().toString());

        // A back press takes both the down and the up event. Afterwards the video detail is hidden
        // but still added, so find still returns it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idleFor(500);
        assertTrue(find(activity, VideoDetailFragment.class).isHidden());
        // another topic while one is open takes its place
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Compared by identity: the wait ends once find returns a detail fragment other than the
        // Laughs one.
        idleUntil(() -> find(activity, VideoTopicDetailFragment.class) != detail);
        TextView next = find(activity, VideoTopicDetailFragment.class).getView().findViewById(R.id.favorite_title_name);
        assertEquals("Goals", next.getText().toString());
        next.performClick();
        idleUntil(() -> find(activity, VideoTopicDetailFragment.class) == null);
        activity.findViewById(R.id.bottom_tab_home).performClick();
        idleUntil(() -> find(activity, VideoTopicFragment.class) == null);
        assertNull(find(activity, VideoTopicFragment.class));
        assertTrue(activity.findViewById(R.id.bottom_tab_home).isSelected());
        assertTrue(activity.findViewById(R.id.viewpager).isShown());
    }

    @Test
    public void offlineTopicsTabShowsItsErrorViewAndReloadListsTheTopics() {
        returningUser("en");
        MainActivity activity = launch();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the topics fragment shows its error stub.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.bottom_tab_topic).performClick();
        idleUntil(() -> find(activity, VideoTopicFragment.class) != null);
        View error = activity.findViewById(R.id.found_video_stub_net_error);
        assertEquals(View.VISIBLE, error.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        activity.findViewById(R.id.found_reload).performClick();
        ListView list = find(activity, VideoTopicFragment.class).getView().findViewById(R.id.found_listview);
        // idleUntil reports whether its condition came true, so a list that never holds 7 shown
        // topics fails here.
        assertTrue(idleUntil(() -> list.getCount() == 7 && list.isShown()));
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void topicPagesAreAskedFromZeroTenAtATime() {
        int before = server.requests().size();
        Answers answers = new Answers();
        // Answers gets each TopicDetailEvent through onEventMainThread while it is registered.
        ServiceLocator.getInstance().getEventBus().register(answers);
        try {
            // The arguments are page, tag id and the flag that isLoadMore() returns. The posts ask
            // for page 0 of t03, then page 1 of t03, then page 0 of the unknown tag nope.
            ServiceLocator.getInstance().getEventBus().post(new TopicRequest.PageRequest(0, "t03", true));
            // Waiting for each reply before the next post keeps got in request order, which the
            // index lookups below rely on.
            idleUntil(() -> answers.got.size() == 1);
            ServiceLocator.getInstance().getEventBus().post(new TopicRequest.PageRequest(1, "t03", false));
            idleUntil(() -> answers.got.size() == 2);
            ServiceLocator.getInstance().getEventBus().post(new TopicRequest.PageRequest(0, "nope", true));
            idleUntil(() -> answers.got.size() == 3);
        } finally {
            // Unregistering in finally keeps the subscriber off the shared bus even if a wait
            // fails.
            ServiceLocator.getInstance().getEventBus().unregister(answers);
        }
        // Keeps this test's topic video requests and cuts each one down to its adjacent tagid, pn
        // and rn parameters. For example, ?tagid=t03&pn=1&rn=10&x=1 becomes tagid=t03&pn=1&rn=10,
        // and a path the pattern misses stays whole.
        List<String> asked = server.requests().stream().skip(before).filter(r -> r.startsWith("/dutube/api/topic/videos?"))
                .map(r -> r.replaceAll(".*(tagid=[^&]*&pn=\\d+&rn=\\d+).*", "$1")).collect(Collectors.toList());
        assertEquals("[tagid=t03&pn=0&rn=10, tagid=t03&pn=1&rn=10, tagid=nope&pn=0&rn=10]", asked.toString());

        TopicRequest.TopicDetailEvent first = answers.got.get(0);
        TopicRequest.TopicDetailEvent next = answers.got.get(1);
        assertTrue(first.success && next.success);
        // Page 0 holds 10 of t03's 12 videos, and page 1 holds the remaining 2.
        assertEquals(10, ((ChannelBean) first.payload).videos.length);
        assertEquals("Funny Wedding Fails", ((ChannelBean) first.payload).videos[0].title);
        assertEquals(2, ((ChannelBean) next.payload).videos.length);
        assertEquals("Adventure Movie Trailer", ((ChannelBean) next.payload).videos[0].title);
        assertTrue(((TopicRequest.PageRequest) first.request).isLoadMore());
        assertFalse(((TopicRequest.PageRequest) next.request).isLoadMore());
        // The unknown tag still gets an answer, marked unsuccessful.
        assertFalse(answers.got.get(2).success);
    }

    public static class Answers {
        final List<TopicRequest.TopicDetailEvent> got = new ArrayList<>();

        public void onEventMainThread(TopicRequest.TopicDetailEvent e) {
            got.add(e);
        }
    }

    /** Finger swipes up the list until its end shows, as a user scrolls to load more. */
    private static void swipeUp(ListView list) {
        // Makes four swipes. Each presses 10 px above the bottom, moves up a twelfth of the height
        // per step for ten steps 10 ms apart, and lifts at y = 10. For a 1200 px list: down at
        // 1190, moves from 1090 to 190, up at 10.
        for (int n = 0; n < 4; n++) {
            // The events of one gesture share the down time t; the moves are stamped t+10 to t+100
            // and the lift t+200.
            long t = SystemClock.uptimeMillis();
            float x = list.getWidth() / 2f;
            float y = list.getHeight() - 10;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x,
                        y - i * list.getHeight() / 12f, 0));
                idleFor(10);
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 10, 0));
            idleFor(100);
        }
    }

    /**
     * Returns the first added fragment that is an instance of cls, subclasses included. Hidden
     * fragments count, and null entries are skipped because isInstance(null) is false. Returns
     * null when nothing matches.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(MainActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.isAdded()) {
                return (T) f;
            }
        }
        return null;
    }
}
