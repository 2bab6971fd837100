/*
 * Robolectric tests for the search screen: suggestions while typing, results, opening a result,
 * the history group of the hot-words list, the empty-result view, no request on empty input, and
 * paging by load-more and pull-to-refresh. Before each test, search history is cleared,
 * returningUser("en") is called, MainActivity launches and the title's search icon is clicked.
 * Searches go through type() and search(), results are read from the list's adapter without header
 * and footer, and requests are checked in the test server's log.
 */
package com.baidu.dutube.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.baidu.dutube.AppTestBase;
import com.baidu.dutube.adapter.SearchListAdapter;
import com.baidu.dutube.data.dao.SearchHistoryDao;
import com.baidu.dutube.data.entity.PlayTag;
import com.baidu.dutube.data.entity.SearchHistory;
import com.baidu.dutube.data.entity.VideoBase;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.widget.DutubeCustomTitle;
import com.baidu.dutube.widget.PullRefreshListView;
import com.baidu.musicplusvideos.R;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchTest extends AppTestBase {

    private MainActivity activity;

    @Before
    public void openSearch() {
        SearchHistoryDao.clearSearchHistory();
        returningUser("en");
        activity = launch();
        ((DutubeCustomTitle) activity.findViewById(R.id.title)).getSearchIcon().performClick();
        settle();
    }

    @Test
    public void suggestSearchPlayAndClearHistory() {
        type("ca");
        List<Object> sugs = rows();
        assertFalse(sugs.isEmpty());
        for (Object s : sugs) {
            // The leading space lets the first word match too, so every suggestion needs a word
            // starting with "ca"; for example "Cat videos" becomes " cat videos".
            assertTrue(s.toString(), (" " + s.toString().toLowerCase()).contains(" ca"));
        }

        search("of");
        assertEquals(Arrays.asList("Top 10 Goals of the Season", "Acoustic Cover of Summer Rain",
                "Behind the Scenes of Space Quest"), titles());

        PullRefreshListView list = activity.findViewById(R.id.search_result_list);
        // Position 2 is the second result, since one header row precedes the results.
        list.performItemClick(list.getChildAt(2), 2, 0);
        settle();
        View detail = activity.findViewById(R.id.detail_title);
        assertEquals("Acoustic Cover of Summer Rain", ((TextView) detail).getText().toString());
        assertTrue(detail.isShown());

        // clear_btn brings back the hot-words list, whose first group then shows the history.
        activity.findViewById(R.id.clear_btn).performClick();
        idleFor(300);
        // Typing "ca" for suggestions stored nothing; only the submitted "of" is kept.
        assertEquals(Arrays.asList("of"), history());
        findDelete(activity.findViewById(R.id.hotwords_expand_list)).performClick();
        idleFor(300);
        assertEquals(new ArrayList<String>(), history());
        assertTrue(SearchHistoryDao.getSearchHistory().isEmpty());
        SearchListAdapter groups = (SearchListAdapter) ((ExpandableListView) activity
                .findViewById(R.id.hotwords_expand_list)).getExpandableListAdapter();
        // After history is cleared, group 0 holds keyword items and group 1 holds PlayTag items.
        assertEquals("football", ((SearchListAdapter.SearchItem) groups.getChild(0, 0)).keyword);
        assertEquals("Goals", ((PlayTag) groups.getChild(1, 0)).name);
    }

    @Test
    public void historyIsNewestFirstOnceEachAndTappingSearchesIt() {
        search("cat");
        search("of");
        // Searching "cat" again moves it to the front instead of adding a duplicate.
        search("cat");
        activity.findViewById(R.id.clear_btn).performClick();
        idleFor(300);
        assertEquals(Arrays.asList("cat", "of"), history());
        List<String> stored = new ArrayList<>();
        for (SearchHistory h : SearchHistoryDao.getSearchHistory()) {
            stored.add(h.keywords);
        }
        assertEquals(Arrays.asList("cat", "of"), stored);

        // Tapping a history entry runs that search and moves it to the front.
        findText(activity.findViewById(R.id.hotwords_expand_list), "of").performClick();
        settle();
        assertEquals(3, titles().size());
        activity.findViewById(R.id.clear_btn).performClick();
        idleFor(300);
        assertEquals(Arrays.asList("of", "cat"), history());
    }

    @Test
    public void wordInNoTitleShowsTheEmptyViewAndEmptyInputSearchesNothing() {
        int before = server.requests().size();
        // With empty input the search button must send no search request after the count taken
        // above.
        activity.findViewById(R.id.search_video_image).performClick();
        settle();
        assertFalse(server.requests().subList(before, server.requests().size()).stream()
                .anyMatch(r -> r.startsWith("/dutube/api/search")));

        search("zzqx");
        View empty = activity.findViewById(R.id.search_stub_result);
        // A word found in no title shows the empty stub and hides the result list.
        assertTrue(empty != null && empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.search_result_list).getVisibility());
    }

    @Test
    public void loadMoreAndPullRefreshAskForFurtherPages() {
        search("of");
        PullRefreshListView list = activity.findViewById(R.id.search_result_list);
        // This touch sequence presses at y = 100, moves to 300 and then 900, and lifts at 900, an
        // 800-pixel pull down from the top.
        float[] ys = {100, 300, 900, 900};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            list.onTouchEvent(MotionEvent.obtain(0, i * 20, actions[i], 50, ys[i], 0));
        }
        settle();
        assertTrue(lastSearch(), lastSearch().contains("&pn=1&"));
        assertEquals(3, titles().size());

        search("of");
        int n = list.getCount();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // Reporting the first visible item 0 with all n items visible out of n marks the end of
        // the list as reached, which starts a load-more.
        list.onScroll(list, 0, n, n);
        settle();
        assertTrue(lastSearch(), lastSearch().contains("&pn=1&"));
        assertEquals(3, titles().size());
    }

    private void type(String text) {
        ((EditText) activity.findViewById(R.id.input_video_name)).setText(text);
        settle();
    }

    private void search(String word) {
        type(word);
        activity.findViewById(R.id.search_video_image).performClick();
        settle();
    }

    private String lastSearch() {
        // The result is the last search request sent, or "" when there was none.
        String last = "";
        for (String r : server.requests()) {
            if (r.startsWith("/dutube/api/search")) {
                last = r;
            }
        }
        return last;
    }

    /** The rows of the result list, without its header and footer. */
    private List<Object> rows() {
        PullRefreshListView list = activity.findViewById(R.id.search_result_list);
        ListAdapter a = list.getAdapter();
        List<Object> out = new ArrayList<>();
        // Header and footer rows are excluded by index, and a null adapter gives an empty list.
        for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++) {
            out.add(a.getItem(i));
        }
        return out;
    }

    private List<String> titles() {
        List<String> out = new ArrayList<>();
        for (Object o : rows()) {
            out.add(((VideoBase) o).title);
        }
        return out;
    }

    /** The history group's keywords, in shown order. */
    private List<String> history() {
        ExpandableListView list = activity.findViewById(R.id.hotwords_expand_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        SearchListAdapter a = (SearchListAdapter) list.getExpandableListAdapter();
        List<String> out = new ArrayList<>();
        // Only group 0 is read, and only when it is the history group. An item's label follows its
        // keyword when present.
        if (a.getGroupCount() > 0 && a.isHistoryGroup(0)) {
            for (int i = 0; i < a.getChildrenCount(0); i++) {
                SearchListAdapter.SearchItem item = (SearchListAdapter.SearchItem) a.getChild(0, i);
                out.add(item.keyword);
                if (item.label != null) {
                    out.add(item.label);
                }
            }
        }
        return out;
    }

    private static View findDelete(View v) {
        // The search is depth-first and returns the first visible history delete button, or null.
        if (v.getId() == R.id.delete_history_btn && v.getVisibility() == View.VISIBLE) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findDelete(((ViewGroup) v).getChildAt(i));
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    private static View findText(View v, String text) {
        // The first TextView in tree order whose text equals the given string is returned.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
