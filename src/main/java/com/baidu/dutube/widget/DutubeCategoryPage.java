/*
 * A FrameLayout page that shows one category's videos, or a topic grid, in a PullRefreshListView
 * backed by the in-memory items list. The list view comes from onFinishInflate, so setupList must
 * run after inflation and after setCategory and setTag. setupList subscribes this page to
 * DataLoader.LoadManager and first shows any videos cached in CategoryVideoDao. Loader replies
 * arrive in onDataLoaded, which merges them into items according to the result flags, saves them,
 * and updates the page index and last-update time. onRefresh, onLoadMore and refreshIfStale start
 * requests, and loadState and refreshing keep duplicate requests from starting.
 */
package com.baidu.dutube.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.baidu.dutube.adapter.BaseVideoAdapter;
import com.baidu.dutube.adapter.CategoryListAdapter;
import com.baidu.dutube.adapter.TopicGridAdapter;
import com.baidu.dutube.data.dao.CategoryDao;
import com.baidu.dutube.data.dao.CategoryVideoDao;
import com.baidu.dutube.data.entity.Category;
import com.baidu.dutube.data.entity.PlayTag;
import com.baidu.dutube.data.entity.VideoBase;
import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.fragment.MainViewHandler;
import com.baidu.dutube.util.ClickTracker;
import com.baidu.dutube.util.DataLoader;
import com.baidu.dutube.util.DeviceCompat;
import com.baidu.dutube.util.FormatUtil;
import com.baidu.dutube.util.NetworkUtils;
import com.baidu.musicplusvideos.R;

import java.util.ArrayList;
import java.util.List;

public class DutubeCategoryPage extends FrameLayout implements View.OnClickListener,
        AbsListView.OnScrollListener, DataLoader.DataLoadCallback, PullRefreshListView.OnRefreshListener {

    /**
     * top page need refresh is 3 hours
     */
    public static final int REFRESH_INTERVAL_MS = 3 * 60 * 60 * 1000;

    /**
     * Load states kept in loadState. canRefresh and canLoadMore each block only a repeat of their
     * own kind of request.
     */
    public static final int LOAD_STATE_NONE = 0;

    public static final int LOAD_STATE_AUTO_REFRESH = 1;

    public static final int LOAD_STATE_LOAD_MORE = 2;

    public static final int LOAD_STATE_PULL_REFRESH = 3;

    public static final boolean DEBUG_MODE = false;

    /**
     * Page size sent with every loadPage request.
     */
    public static final int PAGE_SIZE = 10;

    public static class CategoryEvent {
        public int categoryId;
    }

    /**
     * Posted from onInterceptTouchEvent. deltaY is the raw vertical distance from the touch-down
     * point, positive when the finger moved down the screen.
     */
    public static class ScrollEvent {
        public int deltaY;

        public boolean shown;
    }

    private int categoryId;

    private Category category;

    private PullRefreshListView listView;

    /**
     * Created only on the non-topic path of setupList. Topic pages keep it null and receive their
     * data through setCellData.
     */
    private List<VideoBase> items;

    private BaseVideoAdapter adapter;

    private Context context;

    /**
     * Number of pages loaded so far. It is 1 after a full or reset load, grows by one on each
     * load-more or pull refresh, is restored from CategoryDao on setup, and is sent with each
     * loadPage call.
     */
    private int pageIndex;

    // 页面加载状态
    public int loadState;

    private int touchSlop;

    private int touchStartY;

    /**
     * Set only when an automatic refresh starts, and used to time that load for analytics.
     */
    private long lastRefreshTime;

    private long pullRefreshStartTime;

    private long loadMoreStartTime;

    /**
     * True until cached items are shown or a load succeeds. While true, refreshIfStale loads
     * regardless of the data's age.
     */
    private boolean needsRefresh = true;

    private String categoryTag = "common_category";

    /**
     * Cache key for the adapter. It starts as the category id and gains 30000 in setTag.
     */
    private int cacheKey;

    private boolean isTagDetails = false;

    /**
     * Keeps refreshIfStale from starting a second automatic refresh. It is cleared in onDataLoaded
     * and by the reload button.
     */
    private boolean refreshing = false;


    /**
     * Inflated only the first time an error arrives while the list is empty.
     */
    private ViewStub netErrorStub;

    private View netErrorView;

    public DutubeCategoryPage(Context context) {
        super(context);
        init(context);
    }

    public DutubeCategoryPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DutubeCategoryPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
    }

    /**
     * Must precede setTag, because it resets cacheKey to the id. For id 7, setCategory then setTag
     * gives 30007, while the reverse order leaves 7.
     */
    public void setCategory(Category category) {
        this.category = category;
        categoryId = this.category.idNumber;
        cacheKey = categoryId;
    }

    /**
     * Only the exact tag "Tag_details" switches loading to the tag path. Each call adds another
     * 30000 to cacheKey.
     */
    public void setTag(String tag) {
        categoryTag = tag;
        isTagDetails = (categoryTag.equals("Tag_details"));
        cacheKey += 30000;
    }

    /**
     * Needs listView from onFinishInflate. For non-topic pages it also needs category, which the
     * adapter constructor and categoryId use.
     */
    public void setupList(boolean isTopicPage) {
        if (isTopicPage) {
            // 话题页面
            this.listView.setPullRefreshEnabled(false);
            this.listView.setLoadMoreEnabled(false);
            int dividerHeight = (int) context.getResources().getDimension(R.dimen.video_alum_divider_height);
            listView.setDividerHeight(dividerHeight);
            adapter = new TopicGridAdapter();
            DataLoader.LoadManager.subscribe(this);
            DataLoader.LoadManager.loadTopics();
        } else {
            // 普通视频列表页面
            this.listView.setPullRefreshEnabled(true);
            this.listView.setLoadMoreEnabled(true);
            // 设置Adapter
            adapter = new CategoryListAdapter(category, String.valueOf(cacheKey), categoryTag);
            items = new ArrayList<VideoBase>();
            adapter.setList(items);
            // Tag-detail pages subscribe to tag results instead of starting a category load.
            if (isTagDetails) {
                // Tag标签内容页面走另外一套逻辑取数据
                DataLoader.LoadManager.subscribeTag(this);
            } else {
                DataLoader.LoadManager.loadCategory(categoryId, this);
            }
            // Saved videos are shown before any network reply, and needsRefresh is cleared, so
            // refreshIfStale reloads only once they are older than three hours.
            List<VideoBase> list = CategoryVideoDao.getItemsByCategory(categoryId);
            if (list != null && list.size() > 0) {
                // 将已保存的视频填充到页面显示
                needsRefresh = false;
                DataLoader.LoadResult result = new DataLoader.LoadResult();
                result.initial = true;
                onDataLoaded(result, list);
                // Restored after onDataLoaded so the next load-more continues from the last saved
                // page rather than page 0.
                pageIndex = CategoryDao.getMaxPage(categoryId);
            }
        }

        // 列表绑定adapter
        this.listView.setAdapter(adapter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching unregisters from the loader so replies stop reaching a view that is no longer
        // shown.
        DataLoader.LoadManager.unregister();
    }

    /**
     * Does nothing offline. With needsRefresh false, data last updated 2 hours ago is kept, while
     * data from 4 hours ago is reloaded. A categoryId of -1 sends no request.
     */
    public void refreshIfStale() {
        if (NetworkUtils.isNetworkConnected(context)) {
            long lastUpdated = CategoryDao.getLastUpdate(categoryId);
            long stale = System.currentTimeMillis() - lastUpdated;
            // stale time is 3 hour and video refresh after 3 hours
            if (stale < REFRESH_INTERVAL_MS && !needsRefresh) {
                return;
            }
            if (!refreshing) {
                refreshing = true;
                if (categoryId != -1) {
                    setLoadState(LOAD_STATE_AUTO_REFRESH);
                    lastRefreshTime = System.currentTimeMillis();
                    if (category != null) {
                        ClickTracker.trackClick(categoryTag, "refresh_auto", category.idNumber + "_" + category.label);
                    }
                    DataLoader.LoadManager.refreshCategory(categoryId, isTagDetails, true);
                }
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The list view only exists once the layout has been inflated.
        initViews();
    }

    private void initViews() {
        listView = (PullRefreshListView) findViewById(R.id.listview);
        listView.setOnScrollListener(this);
        listView.setOnRefreshListener(this);
        // 初始化状态
        setLoadState(LOAD_STATE_NONE);
    }


    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
    }

    private void setLoadState(int state) {
        loadState = state;
    }

    /**
     * Only a running pull refresh blocks another one; a load-more in progress does not.
     */
    private boolean canRefresh() {
        return loadState != LOAD_STATE_PULL_REFRESH;
    }

    private boolean canLoadMore() {
        return loadState != LOAD_STATE_LOAD_MORE;
    }

    @Override
    public void onDataLoaded(DataLoader.LoadResult result, List<VideoBase> list) {
        setLoadState(LOAD_STATE_NONE);
        refreshing = false;
        if (netErrorView != null) {
            netErrorView.setVisibility(GONE);
            listView.setVisibility(VISIBLE);
        }
        if (result != null) {
            if (result.success) {
                // 请求结果成功
                needsRefresh = false;
                CategoryDao.touchLastUpdate(categoryId);
                // The new-item count comes from displayType 0 entries and is shown after 2500 ms.
                if (result.notifyNewCount) {
                    int newCount = countNewItems(list);
                    MainViewHandler.PullUpdateEvent event = new MainViewHandler.PullUpdateEvent(categoryId);
                    event.visible = true;
                    event.count = newCount;
                    event.delay = 2500L;
                    ServiceLocator.getInstance().getEventBus().post(event);
                }
                // 初始化或者刷新的时候，直接覆盖旧数据
                items.clear();
                items.addAll(list);
                adapter.setVideoList(items, result);
                listView.onRefreshComplete();
                // 更新分类刷新时间
                String currentTime = FormatUtil.getCurrentTimeText();
                listView.setLastUpdateText(currentTime);
                // 重置cursor
                pageIndex = 1;
                // 更新page索引直
                CategoryDao.setMaxPage(categoryId, pageIndex);
                long now = System.currentTimeMillis();
                // Load time is logged only after an automatic refresh has set its start time.
                if (lastRefreshTime > 0) {
                    long delta = now - lastRefreshTime;
                    Analytics.logEvent("category_page_load", delta);
                }
                // 保存到数据库中
                CategoryVideoDao.saveItems(items, categoryId);

            } else if (result.loadMore) {
                CategoryDao.touchLastUpdate(categoryId);
                // 请求是加载更多
                // 加载更多时候，直接在数据尾部加，并重新更新数据
                items.addAll(list);
                adapter.setVideoList(items, result);
                // 加载的内容保存到数据库中
                CategoryVideoDao.saveItems(items, categoryId);
                listView.onLoadMoreComplete();
                // 同时同步pageIndex
                pageIndex += 1;
                // 更新新的页索引
                CategoryDao.setMaxPage(categoryId, pageIndex);
                if (loadMoreStartTime > 0) {
                    long now = System.currentTimeMillis();
                    long delta = now - loadMoreStartTime;
                    Analytics.logEvent("category_loadmore", delta);
                }
            } else if (result.pullRefresh) {
                CategoryDao.touchLastUpdate(categoryId);
                // 请求是下拉刷新
                // 下拉刷新时候，新数据放在旧数据前面，并重新更新数据
                if (result.notifyNewCount) {
                    int newCount = countNewItems(list);
                    MainViewHandler.PullUpdateEvent event = new MainViewHandler.PullUpdateEvent(categoryId);
                    event.visible = true;
                    event.count = newCount;
                    event.delay = 350L;
                    ServiceLocator.getInstance().getEventBus().post(event);
                }
                // The old items are copied first because clear empties the same list. For example,
                // old [A, B] plus new [C] becomes [C, A, B].
                List<VideoBase> old = new ArrayList<VideoBase>(items);
                items.clear();
                items.addAll(list);
                items.addAll(old);
                adapter.setVideoList(items, result);
                // 加载的内容保存到数据库中
                CategoryVideoDao.saveItems(items, categoryId);
                listView.onRefreshComplete();
                // 更新分类刷新时间
                String currentTime = FormatUtil.getCurrentTimeText();
                listView.setLastUpdateText(currentTime);
                // 同时同步pageIndex
                pageIndex += 1;
                // 更新新的页索引
                CategoryDao.setMaxPage(categoryId, pageIndex);
                if (pullRefreshStartTime > 0) {
                    long now = System.currentTimeMillis();
                    long delta = now - pullRefreshStartTime;
                    Analytics.logEvent("category_pullrefresh", delta);
                }
            } else if (result.reset) {
                // 重置返回
                int newCount = countNewItems(list);
                MainViewHandler.PullUpdateEvent event = new MainViewHandler.PullUpdateEvent(categoryId);
                event.visible = true;
                event.count = newCount;
                // 展示时长为默认时长
                ServiceLocator.getInstance().getEventBus().post(event);
                items.clear();
                items.addAll(list);
                adapter.setVideoList(items, result);
                // 清空旧数据，再同步去数据库
                CategoryVideoDao.saveItems(items, categoryId);
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
                // 更新分类刷新时间
                String currentTime = FormatUtil.getCurrentTimeText();
                listView.setLastUpdateText(currentTime);
                // 重置page索引
                pageIndex = 1;
                // 设置更新时间
                CategoryDao.touchLastUpdate(categoryId);
                // 更新page索引直
                CategoryDao.setMaxPage(categoryId, pageIndex);
            } else if (result.initial) {
                // 初次加载直接显示
                items.clear();
                items.addAll(list);
                listView.onRefreshComplete();
                // 更新分类刷新时间
                String currentTime = FormatUtil.getCurrentTimeText();
                listView.setLastUpdateText(currentTime);
                adapter.setVideoList(items, result);
                // Initial data rebinds the adapter as well as replacing the items.
                listView.setAdapter(adapter);
            } else {
                items.addAll(list);
            }
        } else {
            // 结果为空时候，推进页索引并直接替换数据
            pageIndex += 1;
            items.clear();
            items.addAll(list);
        }
        // Runs after every branch so the list redraws whatever changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * Counts entries whose displayType is 0. For example, types [0, 2, 0] give 2, and an empty
     * list gives 0.
     */
    private int countNewItems(List<VideoBase> list) {
        int count = 0;
        for (VideoBase item : list) {
            if (item.displayType == 0) {
                count++;
            }
        }
        return count;
    }

    // 设置话题列表数据
    @Override
    public void setCellData(PlayTag[][] cellData) {
        // The adapter is null until setupList runs, so grid data arriving earlier is dropped.
        if (adapter != null) {
            adapter.setTopicGrid(cellData);
            adapter.notifyDataSetChanged();
        }
    }

    /*
    * 当单击喜欢时，调用此方法更新喜欢的数目
    * */
    @Override
    public void updateLikes(VideoBase videoBase) {
        if (items != null && videoBase != null) {
            // indexOf matches by VideoBase equality, and only the likes count is copied onto the
            // stored item.
            int pos = items.indexOf(videoBase);
            if (pos > -1 && pos < items.size()) {
                VideoBase video = items.get(pos);
                video.likes = videoBase.likes;
            }
        }
    }


    @Override
    public void onRefresh() {
        if (isNetworkAvailable()) {
            if (canRefresh()) {
                Analytics.logEvent(categoryId, "refresh");
                if (category != null) {
                    ClickTracker.trackClick(categoryTag, "refresh_hand", category.idNumber + "_" + category.label);
                }

                setLoadState(LOAD_STATE_PULL_REFRESH);
                pullRefreshStartTime = System.currentTimeMillis();
                // 下拉刷新动作，直接刷新首页数据
                DataLoader.LoadManager.loadPage(categoryId, pageIndex, PAGE_SIZE, isTagDetails, true);
            } else {
                listView.onRefreshComplete();
            }
        } else {
            Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoadMore() {
        if (isNetworkAvailable()) {
            if (canLoadMore()) {
                Analytics.logEvent(categoryId, "load");
                if (category != null) {
                    ClickTracker.trackClick(categoryTag, "loadmore", category.idNumber + "_" + category.label);
                }
                setLoadState(LOAD_STATE_LOAD_MORE);
                loadMoreStartTime = System.currentTimeMillis();
                // 加载更多动作
                DataLoader.LoadManager.loadPage(categoryId, pageIndex, PAGE_SIZE, isTagDetails);

            } else {
                listView.onLoadMoreComplete();
            }
        } else {
            Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
        }

    }

    private boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkConnected(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Legacy devices skip scroll tracking entirely.
        if (DeviceCompat.isLegacy()) {
            return super.onInterceptTouchEvent(ev);
        }
        // Raw screen Y is used, so the distance is not affected by this view's own position.
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = y;
                // Returning false leaves the touch with the child list.
                return false;
            case MotionEvent.ACTION_MOVE:
                int deltaY = y - touchStartY;
                // touchStartY is not reset, so every move past the slop posts the total distance
                // so far. With a slop of 16 and a start of 500, moves to 520 and 530 post 20 and
                // then 30.
                if (Math.abs(deltaY) > touchSlop) {
                    // 发生超过滑动阈值的滑动
                    ScrollEvent event = new ScrollEvent();
                    event.deltaY = deltaY;
                    ServiceLocator.getInstance().getEventBus().post(event);
                }
                break;
        }
        // The page never claims the gesture itself and leaves the decision to FrameLayout.
        return super.onInterceptTouchEvent(ev);
    }

    public int getCategoryId() {
        return categoryId;
    }

    @Override
    public void onError(int errorCode) {
        setLoadState(LOAD_STATE_NONE);
        if (adapter == null || adapter.getCount() <= 0) {
            if (listView != null) {
                listView.onRefreshComplete();
                listView.onLoadMoreComplete();
            }
            // ViewStub.inflate replaces the stub in the hierarchy, so keeping the field non-null
            // prevents a second inflate.
            if (netErrorStub == null) {
                netErrorStub = (ViewStub) findViewById(R.id.video_net_error);
                netErrorStub.inflate();
                findViewById(R.id.reload).setOnClickListener(this);
                netErrorView = findViewById(R.id.video_stub_net_error);
            }
            netErrorView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            listView.onRefreshComplete();
            listView.onLoadMoreComplete();
            Toast.makeText(context, R.string.net_error, Toast.LENGTH_SHORT).show();
        }


        ClickTracker.trackClick(categoryTag, "list_error", "");
    }

    @Override
    public void onClick(View v) {
        // Clearing refreshing lets the retry pass the guard in refreshIfStale. The retry still
        // loads only when the data is stale or needsRefresh is set.
        if (v.getId() == R.id.reload) {
            refreshing = false;
            refreshIfStale();
        }
    }
}
