/*
 * Robolectric tests for the category menu: picking an entry, dragging and removing entries in edit
 * mode, the fixed first entry, opening a category page from a feed row's label, and rebuilding the
 * tabs from a posted category list event. Each test empties the category tables, calls
 * returningUser("en") and launches MainActivity. It then drives the UI with clicks and synthetic
 * touch events, idling the main looper until the expected state appears. The helpers walk view
 * trees to read the menu's label order, the pager indicator's tab texts and the titles in the page
 * the pager currently shows.
 */
package com.baidu.dutube.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.dutube.AppTestBase;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.data.dao.DatabaseHelper;
import com.baidu.dutube.data.entity.Category;
import com.baidu.dutube.data.entity.VideoBase;
import com.baidu.dutube.event.local.category.CategoryListEvent;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.widget.PullRefreshListView;
import com.baidu.musicplusvideos.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class CategoryMenuTest extends AppTestBase {

    @Before
    public void freshCategories() throws Exception {
        // Both category tables are emptied so that an order saved by an earlier test (see
        // draggingAndRemovingReorderTheTabsForGood) cannot leak into the next one.
        DatabaseHelper.getInstance().getCategoryDao().deleteBuilder().delete();
        DatabaseHelper.getInstance().getCategoryVideoDao().deleteBuilder().delete();
        returningUser("en");
    }

    @Test
    public void pickingTheThirdCategoryShowsItsVideos() {
        MainActivity activity = launch();
        CategoryMenuFragment menu = openMenu(activity);
        label(menu, 2).performClick();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Both conditions are needed: the menu fragment must be gone, and the shown page's rows
        // load asynchronously after the switch.
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(CategoryMenuFragment.class.getName()) == null
                && titles(currentList(pager)).contains("Funny Wedding Fails"));
        // The third label (index 2) maps to pager item 2.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("[Funny Wedding Fails, Stand-up Night Best Jokes, مقالب مضحكة في السوق, Twins Switch Places, "
                + "Grandma Tries Video Games]", titles(currentList(pager)).toString());
    }

    @Test
    public void draggingAndRemovingReorderTheTabsForGood() {
        // The activity is kept as a controller so this instance can be paused, stopped and
        // destroyed before a second launch checks that the order persisted.
        ActivityController<MainActivity> first = track(Robolectric.buildActivity(MainActivity.class).setup());
        settle();
        MainActivity activity = first.get();
        CategoryMenuFragment menu = openMenu(activity);
        menu.editButton.performClick();
        // Before the drag the order is [Hot, Music, Comedy, Sports, Movies], so moving entry 4
        // onto entry 1 inserts Movies after Hot and shifts the rest right.
        drag(menu, 4, 1);
        assertEquals("[Hot, Movies, Music, Comedy, Sports]", menuLabels(menu).toString());
        ((ViewGroup) menu.categoryContainer.getChildAt(3)).getChildAt(1).performClick();
        ((ViewGroup) menu.categoryContainer.getChildAt(0)).getChildAt(1).performClick();
        assertEquals("[Hot, Movies, Music, Sports]", menuLabels(menu).toString());
        // The same button that opened the menu closes it, and closing applies the new order to the
        // tabs.
        activity.findViewById(R.id.show_category_menu).performClick();
        idleUntil(() -> tabs(activity).get(1).equals("Movies"));
        assertEquals("[Hot, Movies, Music, Sports]", tabs(activity).toString());

        first.pause().stop().destroy();
        MainActivity again = launch();
        assertEquals("[Hot, Movies, Music, Sports]", tabs(again).toString());
    }

    @Test
    public void aFixedCategoryNeitherMovesNorIsDisplaced() {
        MainActivity activity = launch();
        CategoryMenuFragment menu = openMenu(activity);
        menu.editButton.performClick();
        // Neither drag changes anything: entry 0 cannot be moved, and dropping Music onto entry 0
        // cannot displace Hot. The order stays [Hot, Music, Comedy, Sports, Movies].
        drag(menu, 0, 3);
        drag(menu, 1, 0);
        assertEquals("[Hot, Music, Comedy, Sports, Movies]", menuLabels(menu).toString());
        // Because nothing moved, the menu's change flag stays false.
        assertFalse(menu.categoriesChanged);
    }

    @Test
    public void aFeedRowsCategoryLabelOpensThatCategorysPage() {
        MainActivity activity = launch();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The wait is for a visible category label in a feed row of the current page, since the
        // feed fills in asynchronously.
        idleUntil(() -> findText(currentList(pager), "Music") != null);
        findText(currentList(pager), "Music").performClick();
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("video_classify") != null);
        View page = activity.getSupportFragmentManager().findFragmentByTag("video_classify").getView();
        assertEquals("Music", ((TextView) page.findViewById(R.id.favorite_title_right_name)).getText().toString());
        ListView list = findList(page);
        // The category page loads its rows after it appears, so the test waits for both expected
        // rows before comparing titles.
        idleUntil(() -> titles(list).size() == 2);
        assertEquals("[Street Piano Surprise, Alphabet Song for Kids]", titles(list).toString());
        // The page's request must carry these category and classify parameters.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("cid=2&classify=1")));

        // Back pops the category page, whose fragment lookup by tag then returns null.
        activity.onBackPressed();
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("video_classify") == null);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("video_classify"));
    }

    @Test
    public void theMenuOpensInARecreatedActivityAndAServedListRebuildsTheTabs() {
        ActivityController<MainActivity> first = track(Robolectric.buildActivity(MainActivity.class).setup());
        settle();
        assertNotNull(openMenu(first.get()));
        first.pause().stop().destroy();
        MainActivity again = launch();
        // The menu must also open in the recreated activity, whose fragment manager is new.
        assertNotNull(openMenu(again));

        CategoryListEvent served = new CategoryListEvent();
        served.success = true;
        served.data = new ArrayList<>();
        for (String label : new String[] {"Hot", "Kids"}) {
            Category c = new Category();
            // The ids run 1, 2 in list order, since each is the list size before adding plus one.
            c.idNumber = served.data.size() + 1;
            c.label = label;
            c.added = true;
            served.data.add(c);
        }
        // Posting straight on the event bus stands in for a server reply. After a short idle the
        // tabs must equal exactly the served labels, dropping the earlier ones.
        ServiceLocator.getInstance().getEventBus().post(served);
        idleFor(200);
        assertEquals("[Hot, Kids]", tabs(again).toString());
    }

    /**
     * The helper toggles the menu on, then waits until the fragment is found by its class-name
     * tag, has a view and has laid out its first entry with nonzero width. Without that width,
     * drag() would compute zero-sized centres.
     */
    private static CategoryMenuFragment openMenu(MainActivity activity) {
        activity.findViewById(R.id.show_category_menu).performClick();
        idleUntil(() -> {
            CategoryMenuFragment m = (CategoryMenuFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag(CategoryMenuFragment.class.getName());
            return m != null && m.getView() != null && m.categoryContainer.getChildAt(0).getWidth() > 0;
        });
        idleFor(500);
        return (CategoryMenuFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CategoryMenuFragment.class.getName());
    }

    private static TextView label(CategoryMenuFragment menu, int i) {
        // Each entry in categoryContainer is a ViewGroup whose first child is the label TextView.
        return (TextView) ((ViewGroup) menu.categoryContainer.getChildAt(i)).getChildAt(0);
    }

    private static List<String> menuLabels(CategoryMenuFragment menu) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < menu.categoryContainer.getChildCount(); i++) {
            out.add(label(menu, i).getText().toString());
        }
        return out;
    }

    /** A finger pressed on item `from`, moved onto item `to` and lifted, on the menu's own container. */
    private static void drag(CategoryMenuFragment menu, int from, int to) {
        ViewGroup grid = menu.categoryContainer;
        View a = grid.getChildAt(from);
        View b = grid.getChildAt(to);
        // The centres come from layout bounds, which are relative to the container. That matches
        // dispatching the events on the container itself.
        float x0 = (a.getLeft() + a.getRight()) / 2f;
        float y0 = (a.getTop() + a.getBottom()) / 2f;
        float x1 = (b.getLeft() + b.getRight()) / 2f;
        float y1 = (b.getTop() + b.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Five moves each cover a fifth of the way; from x0 = 0 to x1 = 100 they land at 20, 40,
        // 60, 80 and 100. The moves are 20 ms apart in event time, with the looper idled between
        // them.
        for (int i = 1; i <= 5; i++) {
            float x = x0 + (x1 - x0) * i / 5;
            float y = y0 + (y1 - y0) * i / 5;
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y, 0));
            idleFor(20);
        }
        // The lift is at the target's centre, 150 ms after the press, followed by an idle so the
        // reorder settles before the labels are read.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x1, y1, 0));
        idleFor(100);
    }

    static List<String> tabs(MainActivity activity) {
        List<String> out = new ArrayList<>();
        // This collects every video_category_name TextView under the indicator, in depth-first
        // order, which is the tabs' left-to-right order.
        for (TextView v : views(activity.findViewById(R.id.indicator), R.id.video_category_name, new ArrayList<>())) {
            out.add(v.getText().toString());
        }
        return out;
    }

    /** The page laid out at the current item's place (the pager's smooth scroll itself runs only when drawn). */
    private static ListView currentList(ViewPager pager) {
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add(pager.getChildAt(i));
        }
        // Pages are ordered by their left edge, and the current item's index picks the page. When
        // fewer pages than that index are laid out, the result is null.
        pages.sort((a, b) -> a.getLeft() - b.getLeft());
        return pager.getCurrentItem() < pages.size() ? findList(pages.get(pager.getCurrentItem())) : null;
    }

    /**
     * The search is depth-first and returns the first PullRefreshListView, or null when the tree
     * has none.
     */
    private static ListView findList(View v) {
        if (v instanceof PullRefreshListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        // A null list or adapter gives an empty result. Items that are not VideoBase, such as
        // headers, are skipped.
        android.widget.Adapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object o = adapter.getItem(i);
            if (o instanceof VideoBase) {
                out.add(((VideoBase) o).title);
            }
        }
        return out;
    }

    private static View findText(View root, String text) {
        for (TextView v : views(root, R.id.video_category_label, new ArrayList<>())) {
            // Only visible labels with exactly this text match, and the first one in tree order is
            // returned.
            if (v.getVisibility() == View.VISIBLE && text.equals(v.getText().toString())) {
                return v;
            }
        }
        return null;
    }

    private static List<TextView> views(View v, int id, List<TextView> out) {
        // A matching TextView is collected and its own children are not searched. A null view adds
        // nothing.
        if (v != null && v.getId() == id && v instanceof TextView) {
            out.add((TextView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
        return out;
    }
}
