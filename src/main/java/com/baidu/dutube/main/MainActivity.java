/*
 * Hosts the main screen: a bottom tab bar, a video detail fragment that sits hidden on the root
 * view until playback is requested, and overlay fragments (history, likes, topic detail, search,
 * classify) placed in a full-screen container. Most navigation arrives as EventBus events handled
 * by the onEventMainThread methods. These add, show or remove fragments and keep one field per
 * fragment so later events and onBackPressed can find it. Launch and new intents that carry a
 * "type" extra are turned into the same events. Lifecycle calls are forwarded to a
 * UiLifecycleHelper.
 */
package com.baidu.dutube.main;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.dutube.ads.AdTag;
import com.baidu.dutube.ads.BannerWebView;
import com.baidu.dutube.adapter.AdapterEvents;
import com.baidu.dutube.adapter.VideoListAdapter;
import com.baidu.dutube.animation.ValueAnimation;
import com.baidu.dutube.base.BaseFragmentActivity;
import com.baidu.config.AppConfig;
import com.baidu.dutube.data.entity.PlayTag;
import com.baidu.dutube.data.entity.VideoBase;
import com.baidu.dutube.event.CategoryRefreshEvent;
import com.baidu.dutube.event.CategoryRefreshRequest;
import com.baidu.dutube.fragment.CategoryMenuFragment;
import com.baidu.dutube.fragment.HistoryFragment;
import com.baidu.dutube.fragment.LikesFragment;
import com.baidu.dutube.fragment.MainViewHandler;
import com.baidu.dutube.fragment.MeFragment;
import com.baidu.dutube.fragment.SearchVideoFragment;
import com.baidu.dutube.fragment.VideoClassifyFragment;
import com.baidu.dutube.fragment.VideoDetailFragment;
import com.baidu.dutube.fragment.VideoTopicDetailFragment;
import com.baidu.dutube.fragment.VideoTopicFragment;
import com.baidu.dutube.popup.MePopup;
import com.baidu.dutube.popup.VideoPopup;
import com.baidu.dutube.receiver.ConnectionChangeReceiver;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.util.AppUpdater;
import com.baidu.dutube.util.BitmapUtils;
import com.baidu.dutube.util.CategoryUtils;
import com.baidu.dutube.util.ClickTracker;
import com.baidu.dutube.util.DataLoader;
import com.baidu.dutube.util.DebugLog;
import com.baidu.dutube.util.DensityUtils;
import com.baidu.dutube.util.Logger;
import com.baidu.dutube.util.SessionManager;
import com.baidu.dutube.widget.DutubeCategoryPage;
import com.baidu.musicplusvideos.R;
import com.facebook.UiLifecycleHelper;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * None of the onEventMainThread methods run until this activity is registered on the shared
 * EventBus. Registration happens in initViews and is undone in onDestroy.
 */
public class MainActivity extends BaseFragmentActivity {

    /**
     * Shown and hidden through BannerWebView's static helpers. While BannerWebView.visible is set,
     * back presses hide it before anything else.
     */
    private WebView bannerView;
    private EventBus eventBus;
    /**
     * Set in onCreate by addVideoDetailFragment. The exit path nulls it only briefly, then a fresh
     * hidden instance is added.
     */
    private VideoDetailFragment videoDetailFragment;
    private VideoTopicFragment videoTopicFragment;
    private HistoryFragment historyFragment;
    private SearchVideoFragment searchFragment;
    private LikesFragment likesFragment;
    private MainViewHandler mainViewHandler;
    /**
     * Used both to add the detail fragment and to find a leftover one, so both uses must keep the
     * same value.
     */
    public static final String videoDetailTag = "video_detail";
    private MeFragment meFragment;
    private FrameLayout rootContainer;
    private View fullFragmentContainer;
    FrameLayout tabFragmentContainer;
    private VideoTopicDetailFragment videoTopicDetailFragment;
    AppUpdater appUpdater;
    private ConnectionChangeReceiver connectionReceiver;
    private VideoClassifyFragment classifyFragment;
    /**
     * Pixel height read from resources. It is the start or end value of the bottom bar hide and
     * show animations.
     */
    private int bottomBarHeight;
    /**
     * Target visibility, flipped before an animation starts so that repeated CategoryEvents in the
     * same direction do not start a second animation.
     */
    private boolean bottomBarVisible = true;
    public UiLifecycleHelper helper;
    View bottomBar;
    /**
     * Index order home, topic, me matches TabSwitchEvent.tab and the index given to each
     * BottomTabClickListener.
     */
    private View[] bottomTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The helper is created and given the saved state first, so every later lifecycle forward
        // (resume, pause, stop, destroy) finds it non-null.
        helper = new UiLifecycleHelper(this, null);
        helper.onCreate(savedInstanceState);
        // initViews registers this activity on the EventBus. It must run before
        // handleLaunchIntent, whose posted topic events would otherwise reach no subscriber here.
        initViews();
        initData();
        addVideoDetailFragment();
        registerConnectionReceiver();
        initStatistics();
        // The return value is ignored on launch, unlike in onNewIntent.
        handleLaunchIntent(getIntent());
        Analytics.init();
        Analytics.start();
        ClickTracker.trackScreen("category_screen");
    }

    /**
     * Removes any fragment already tagged video_detail, such as one the fragment manager brought
     * back with saved state. It then adds a new one to R.id.root and hides it in the same
     * transaction, so it exists but stays invisible until a CategoryRefreshRequest shows it.
     * commitAllowingStateLoss lets this run even after state has been saved.
     */
    private void addVideoDetailFragment() {
        Fragment oldFragment = getSupportFragmentManager().findFragmentByTag(videoDetailTag);
        if (oldFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(oldFragment).commitAllowingStateLoss();
        }
        videoDetailFragment = new VideoDetailFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.root, videoDetailFragment, videoDetailTag);
        transaction.hide(videoDetailFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns true only for the "videopage" type, including when the video turns out invalid. Any
     * other non-null type is handled as a topic push but still returns false. A null intent or a
     * missing "type" extra also returns false. On false, onNewIntent falls back to resetToHome.
     */
    private boolean handleLaunchIntent(Intent intent) {
        if (null != intent) {
            if (null != intent && intent.getStringExtra("type") != null) {
                String type = intent.getStringExtra("type");
                String data = null;
                if ("videopage".equals(type)) {
                    VideoBase video = new VideoBase();
                    data = intent.getStringExtra("data");
                    String url = intent.getStringExtra("url");
                    String urlId = intent.getStringExtra("urlid");
                    video.url = url;
                    video.urlId = urlId;
                    // When the JSON is null, the video keeps only url and urlId. A JSONException
                    // stops at the failing key: for example, a missing "likes" leaves vcount and
                    // description unfilled even though title was set.
                    JSONObject json = BitmapUtils.parseJson(data);
                    if (json != null) {
                        try {
                            video.title = json.getString("title");
                            video.likes = json.getInt("likes");
                            video.vcount = json.getString("vcount");
                            video.description = intent.getStringExtra("desc");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // An invalid video is dropped, but the method still reports it as handled, so
                    // onNewIntent will not reset to home.
                    if (BitmapUtils.isInvalid(video)) {
                        return true;
                    }
                    CategoryRefreshRequest request = new CategoryRefreshRequest(video);
                    // 发布push点播统计
                    request.source = "app";
                    request.statTag = "push_details";
                    // The request is not posted directly. It goes to the activity's MainHandler as
                    // message.obj after 300 ms, and what happens next is up to MainHandler.
                    Message message = handler.obtainMessage();
                    message.obj = request;
                    handler.sendMessageDelayed(message, 300);
                    // Analytics get the video url as push_id. ClickTracker gets the title and
                    // urlId joined by an underscore, e.g. "Song_42".
                    HashMap<String, String> map = new HashMap<>(3);
                    map.put("push_id", video.url);
                    map.put("type", type);
                    Analytics.onEvent("app", "clickpush", map);
                    ClickTracker.trackEvent("push_details", "clickpush", video.title + "_" + video.urlId);
                    return true;
                } else {
                    // The close event (showVideo true) is posted first so any open topic detail is
                    // removed before the open event below arrives. Both events go to this
                    // activity's TopicClickEvent handler.
                    VideoTopicDetailFragment.TopicClickEvent closeEvent = new VideoTopicDetailFragment.TopicClickEvent();
                    closeEvent.showVideo = true;
                    ServiceLocator.getInstance().getEventBus().post(closeEvent);
                    VideoTopicDetailFragment.TopicClickEvent e = new VideoTopicDetailFragment.TopicClickEvent();
                    PlayTag category = new PlayTag();
                    // For topic pushes the "url" extra is the push id. It travels in e.title,
                    // which the TopicClickEvent handler passes to setPushId.
                    String pid = intent.getStringExtra("url");
                    data = intent.getStringExtra("data");
                    JSONObject dataObj = BitmapUtils.parseJson(data);
                    if (dataObj != null) {
                        try {
                            category.tagId = dataObj.getString("topic_id");
                            category.name = dataObj.getString("topic_name");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    // If the JSON was null or incomplete, tagId and name keep their defaults and
                    // are still posted and logged.
                    category.selected = true;
                    e.category = category;
                    e.pushId = category.tagId;
                    e.title = pid;
                    ServiceLocator.getInstance().getEventBus().post(e);
                    HashMap<String, String> map = new HashMap<>(4);
                    map.put("tag", e.category.tagId);
                    map.put("type", type);
                    map.put("push_id", pid);
                    Analytics.onEvent("app", "clickpush", map);
                    ClickTracker.trackEvent("push_details", "clickpush", category.tagId + "_" + category.name);
                }
            }
        }

        return false;
    }

    /**
     * Runs only for the "mb" channel; for any other channel appUpdater stays null. The AppUpdater
     * gets the app name string and a listener holding this activity.
     */
    private void initStatistics() {
        if ("mb".equals(AppConfig.channelName)) {
            com.baidu.mobstat.f.a("YOUR_MOBSTAT_APP_KEY");
            com.baidu.mobstat.f.a(this, "mb", true);
            String e = this.getResources().getString(R.string.app_name);
            appUpdater = new AppUpdater(this, e, new AppUpdateListener(this));
            com.baidu.b.d.a(this, true, new BaiduSdkCallback(this));
        }
    }

    /**
     * Both registrations are guarded by isRegistered because EventBus throws when the same
     * subscriber is registered twice. This matters for the static DataLoader.instance when another
     * instance of this activity is created.
     */
    private void initViews() {
        eventBus = ServiceLocator.getInstance().getEventBus();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        if (!eventBus.isRegistered(DataLoader.instance)) {
            eventBus.register(DataLoader.instance);
        }
        bannerView = (WebView) this.findViewById(R.id.banner_view);
        mainViewHandler = new MainViewHandler(this);
        mainViewHandler.initViews();
        // A CategoryMenuFragment found from earlier saved state is removed rather than reused.
        Fragment menuFragment = getSupportFragmentManager().findFragmentByTag(CategoryMenuFragment.class.getName());
        if (menuFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(menuFragment).commitAllowingStateLoss();
        }

        fullFragmentContainer = findViewById(R.id.full_fragment);
        tabFragmentContainer = (FrameLayout) findViewById(R.id.tab_fragment_container);
        bottomBarHeight = (int) getResources().getDimension(R.dimen.bottom_bar_height);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tabFragmentContainer.getLayoutParams();
        // The tab fragment container starts with a zero bottom margin.
        lp.bottomMargin = 0;
        tabFragmentContainer.setLayoutParams(lp);
        bottomBar = findViewById(R.id.bottom_bar);
        bottomTabs = new View[]{findViewById(R.id.bottom_tab_home),
                findViewById(R.id.bottom_tab_topic), findViewById(R.id.bottom_tab_me)};
        for (int i = 0; i < bottomTabs.length; i++) {
            // Each listener receives its tab index, which lines up with TabSwitchEvent.tab.
            bottomTabs[i].setOnClickListener(new BottomTabClickListener(i));
        }
        // Home starts selected, matching the state in which neither the topic nor the me fragment
        // is added.
        bottomTabs[0].setSelected(true);

    }

    private void initData() {
    }

    public static final int delayMs = 1500;

    /**
     * Receives the delayed push request built in handleLaunchIntent.
     */
    private Handler handler = new MainHandler(this);

    public static final String screenName = "main_activity_screen";

    /**
     * A negative categoryId hides the bottom bar, a positive one shows it, and 0 changes nothing.
     * Each direction animates an int between bottomBarHeight and 0 over 250 ms; with a height of
     * 150 px, hiding runs 150 to 0. Nothing happens if the bar is already in the target state.
     */
    public void onEventMainThread(DutubeCategoryPage.CategoryEvent e) {
        if (e.categoryId < 0 && bottomBarVisible) {
            bottomBarVisible = false;
            ValueAnimation animation = ValueAnimation.ofInt(new int[]{bottomBarHeight, 0});
            animation.withDuration(250L);
            animation.addUpdateListener(new BottomBarHideListener(this));
            animation.start();
        } else if (e.categoryId > 0 && !bottomBarVisible) {
            bottomBarVisible = true;
            ValueAnimation animation = ValueAnimation.ofInt(new int[]{0, bottomBarHeight});
            animation.withDuration(250L);
            animation.addUpdateListener(new BottomBarShowListener(this));
            animation.start();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        // Any exception thrown by super.onStart is printed and swallowed.
        try {
            super.onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        helper.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!handleLaunchIntent(intent)) {
            resetToHome();
        }
    }

    /**
     * The full reset runs only while CategoryUtils.needsReset is set. The flag is cleared first,
     * then the topic and me fragments are removed, all notifications are cancelled and a list
     * refresh is posted. The CategoryRefreshEvent with position 0 is posted every time, even when
     * no reset was needed.
     */
    public void resetToHome() {
        if (CategoryUtils.needsReset) {
            CategoryUtils.needsReset = false;
            removeTabFragments();
            cancelNotifications();
            ServiceLocator.getInstance().getEventBus().post(new AdapterEvents.ListRefreshEvent());
        }
        CategoryRefreshEvent e = new CategoryRefreshEvent();
        e.position = 0;
        ServiceLocator.getInstance().getEventBus().post(e);
    }

    /**
     * Clears the fields as well as removing the fragments, so the next TabSwitchEvent builds new
     * instances. The transaction is committed even when nothing was removed.
     */
    private void removeTabFragments() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (meFragment != null && meFragment.isAdded()) {
            ft.remove(meFragment);
            meFragment = null;
        }
        if (videoTopicFragment != null && videoTopicFragment.isAdded()) {
            ft.remove(videoTopicFragment);
            videoTopicFragment = null;
        }
        ft.commitAllowingStateLoss();
    }

    private void cancelNotifications() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

    /**
     * Undoes what onCreate set up, before super.onDestroy. Both EventBus subscribers are
     * unregistered before DataLoader.instance is released, so no event reaches it after release.
     * The receiver is unregistered through its null guard.
     */
    @Override
    protected void onDestroy() {
        SessionManager.instance.clear();
        ServiceLocator.getInstance().getEventBus().unregister(this);
        ServiceLocator.getInstance().getEventBus().unregister(DataLoader.instance);
        DataLoader.instance.release();
        unregisterConnectionReceiver();
        if (mainViewHandler != null) {
            mainViewHandler.unregister();
        }
        helper.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        if (videoDetailFragment != null && !videoDetailFragment.isHidden() && videoDetailFragment.handleBackKey(keyCode)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    /**
     * Tab 1 keeps one VideoTopicFragment across switches: it removes an added me fragment and adds
     * the topic fragment only if it is not already added. Tab 0 removes both. Tab 2 adds the me
     * fragment but leaves an added topic fragment in the container beneath it. Fields are kept
     * here, unlike in removeTabFragments. Any other tab value only clears every tab highlight.
     */
    public void onEventMainThread(TabSwitchEvent e) {
        for (int i = 0; i < bottomTabs.length; i++) {
            bottomTabs[i].setSelected(i == e.tab);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (e.tab == 1) {
            if (videoTopicFragment == null) {
                videoTopicFragment = new VideoTopicFragment();
            }
            if (meFragment != null && meFragment.isAdded()) {
                ft.remove(meFragment);
            }
            if (videoTopicFragment.isAdded()) {
                // Still committed so that a pending removal of the me fragment takes effect.
                ft.commitAllowingStateLoss();
            } else {
                ft.add(R.id.tab_fragment_container, videoTopicFragment).commitAllowingStateLoss();
            }
        } else if (e.tab == 0) {
            if (meFragment != null && meFragment.isAdded()) {
                ft.remove(meFragment);
            }
            if (videoTopicFragment != null && videoTopicFragment.isAdded()) {
                ft.remove(videoTopicFragment);
            }
            ft.commitAllowingStateLoss();
        } else if (e.tab == 2) {
            if (meFragment == null) {
                meFragment = new MeFragment();
                ft.add(R.id.tab_fragment_container, meFragment).commitAllowingStateLoss();
            } else {
                if (!meFragment.isAdded()) {
                    ft.add(R.id.tab_fragment_container, meFragment).commitAllowingStateLoss();
                }
            }
        }

    }

    /**
     * An exit request replaces the detail fragment with a fresh hidden one. A reload request does
     * nothing here. Any other request opens or updates playback.
     */
    public void onEventMainThread(CategoryRefreshRequest e) {
        if (e.exit) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (videoDetailFragment != null) {
                // After removal, addVideoDetailFragment puts a hidden replacement in the field, so
                // later requests find a fragment ready to show.
                getSupportFragmentManager().beginTransaction().remove(videoDetailFragment).commit();
                videoDetailFragment = null;
                addVideoDetailFragment();
            }
        } else if (!e.reload) {
            // Analytics are sent only when the request names a source. The map always holds url,
            // urlid, pos and floor. It holds wd and type only with a keyword, push only with a
            // keyword and fromPush, and push_id only when one is set.
            if (!TextUtils.isEmpty(e.source)) {
                HashMap<String, String> map = new HashMap<>(4);
                map.put("url", e.video.url);
                map.put("urlid", e.video.urlId);
                map.put("pos", String.valueOf(e.position));
                if (!TextUtils.isEmpty(e.keyword)) {
                    map.put("wd", e.keyword);
                    map.put("type", String.valueOf(e.searchType));
                    if (e.fromPush) {
                        map.put("push", String.valueOf(e.fromPush));
                    }
                }
                if (!TextUtils.isEmpty(e.pushId)) {
                    map.put("push_id", e.pushId);
                }
                map.put("floor", String.valueOf(e.floor));
                Analytics.onEvent(e.source, "clickplay", map);

                if (!TextUtils.isEmpty(e.statTag)) {
                    ClickTracker.trackEvent(e.statTag, "clickplay", e.statLabel);
                }
            }
            if (isAutoRotateEnabled()) {
                // using sensor mode when auto rotate is enabled
                BitmapUtils.setOrientation(this, ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            } else {
                // always portrait mode when auto rotate is disabled
                BitmapUtils.setOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // A new fragment is filled with bindVideoDetail. An existing one gets resetFloorCount
            // and bindSearchResults, and is shown with the slide animation only if it was hidden.
            if (videoDetailFragment == null) {
                videoDetailFragment = new VideoDetailFragment();
                videoDetailFragment.bindVideoDetail(e);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(getEnterAnimation(), getExitAnimation());
                transaction.add(R.id.root, videoDetailFragment, videoDetailTag).commit();
            } else {
                if (videoDetailFragment.isHidden()) {
                    videoDetailFragment.resetFloorCount();
                    videoDetailFragment.bindSearchResults(e);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(getEnterAnimation(), getExitAnimation());
                    transaction.show(videoDetailFragment).commit();
                } else {
                    videoDetailFragment.resetFloorCount();
                    videoDetailFragment.bindSearchResults(e);
                }
            }
        }
    }

    /**
     * A close event removes the history fragment and forgets it. Otherwise one instance is created
     * if needed and added to the full-screen container once. The empty tag means it is found
     * through the field, not by tag.
     */
    public void onEventMainThread(MeFragment.HistoryToggleEvent e) {
        DebugLog.d("HistoryEvent");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (e.close) {
            if (historyFragment != null && historyFragment.isAdded()) {
                ft.remove(historyFragment).commit();
                historyFragment = null;
            }
        } else {
            if (historyFragment == null) {
                historyFragment = new HistoryFragment();
            }

            if (!historyFragment.isAdded()) {
                ft.add(R.id.full_fragment, historyFragment, "").commitAllowingStateLoss();
            }
        }
    }

    /**
     * Same open and close pattern as the history handler, applied to the likes fragment.
     */
    public void onEventMainThread(MeFragment.LikesToggleEvent e) {
        DebugLog.d("LikesEvent");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (e.close) {
            if (likesFragment != null && likesFragment.isAdded()) {
                ft.remove(likesFragment).commitAllowingStateLoss();
                likesFragment = null;
            }
        } else {
            if (likesFragment == null) {
                likesFragment = new LikesFragment();
            }
            if (!likesFragment.isAdded()) {
                ft.add(R.id.full_fragment, likesFragment, "").commitAllowingStateLoss();
            }
        }
    }

    /**
     * showVideo true closes the topic detail. Otherwise any existing topic detail is dropped and a
     * new one is set up: category takes precedence over entity, and a non-empty title becomes the
     * push id. A visible video detail first gets KEYCODE_BACK through handleBackKey, the same call
     * onKeyUp makes.
     */
    public void onEventMainThread(VideoTopicDetailFragment.TopicClickEvent e) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (e.showVideo) {
            if (videoTopicDetailFragment != null && videoTopicDetailFragment.isAdded()) {
                Logger.log("topic_debug", "mAlumFragment:" + videoTopicDetailFragment);
                ft.remove(videoTopicDetailFragment).commitAllowingStateLoss();
                videoTopicDetailFragment = null;
            }
        } else {
            Logger.log("topic_debug", "event.video = " + e.category);
            if (videoTopicDetailFragment != null) {
                ft.remove(videoTopicDetailFragment);
                videoTopicDetailFragment = null;
            }
            videoTopicDetailFragment = new VideoTopicDetailFragment();
            if (!videoTopicDetailFragment.isAdded()) {
                if (e.category != null) {
                    videoTopicDetailFragment.setCategory(e.category);
                } else if (e.entity != null) {
                    videoTopicDetailFragment.setEntity(e.entity);
                }
                if (!TextUtils.isEmpty(e.title)) {
                    videoTopicDetailFragment.setPushId(e.title);
                }
                if (videoDetailFragment != null && !videoDetailFragment.isHidden()) {
                    videoDetailFragment.handleBackKey(KeyEvent.KEYCODE_BACK);
                }
                ft.add(R.id.full_fragment, videoTopicDetailFragment, "")
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * A show event acts only when no search fragment exists, so repeated show events are ignored.
     * Opening search removes an added topic detail from the container but keeps its field. Closing
     * slides search out and clears its field, so the next show builds a new one.
     */
    public void onEventMainThread(SearchToggleEvent e) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (e.visible) {
            if (searchFragment == null) {
                if (searchFragment == null) {
                    searchFragment = new SearchVideoFragment();
                }
                if (!searchFragment.isAdded()) {
                    if (videoTopicDetailFragment != null && videoTopicDetailFragment.isAdded()) {
                        ft.remove(videoTopicDetailFragment);
                    }

                    // Tracked only when search actually opens.
                    ClickTracker.trackEvent("search_details", "mirror_click", "");
                    ft.setCustomAnimations(R.anim.sliding_in_from_top,
                            R.anim.sliding_out_to_top);
                    ft.add(R.id.full_fragment, searchFragment, "")
                            .commitAllowingStateLoss();
                }
            }
        } else {
            if (searchFragment != null && searchFragment.isAdded()) {
                ft.setCustomAnimations(R.anim.sliding_in_from_top,
                        R.anim.sliding_out_to_top);
                ft.remove(searchFragment).commitAllowingStateLoss();
                searchFragment = null;
            }
        }
    }

    /**
     * ok true opens a classify fragment for e.category only if none exists. It removes an added
     * topic detail and slides in from the side given by the reading direction. ok false removes
     * the current classify fragment and clears the field; onBackPressed posts it only while that
     * fragment is added.
     */
    public void onEventMainThread(VideoClassifyFragment.ClassifyEvent e) {
        if (e.ok) {
            if (classifyFragment == null) {
                classifyFragment = new VideoClassifyFragment();
                classifyFragment.setCategory(e.category);
                if (!classifyFragment.isAdded()) {
                    FragmentTransaction ft = getSupportFragmentManager()
                            .beginTransaction();
                    if (videoTopicDetailFragment != null && videoTopicDetailFragment.isAdded()) {
                        ft.remove(videoTopicDetailFragment);
                    }

                    ft.setCustomAnimations(getEnterAnimation(),
                            getExitAnimation());
                    ft.add(R.id.full_fragment, classifyFragment,
                            "video_classify")
                            .commitAllowingStateLoss();
                }
            }
        } else {
            getSupportFragmentManager().beginTransaction()
                    .remove(classifyFragment).commitAllowingStateLoss();
            classifyFragment = null;
        }
    }

    /**
     * A null or empty tag is ignored; otherwise the banner web view is shown with it.
     */
    public void onEventMainThread(AdTag e) {
        Log.d("banner_debug", "onEventMainThread----->jumpUrl--->" + e.tag);
        if (!TextUtils.isEmpty(e.tag)) {
            BannerWebView.show(bannerView, e.tag);
        }
    }

    @Override
    public void onBackPressed() {
        if (BannerWebView.visible) {
            BannerWebView.hide(bannerView);
        } else if (mainViewHandler != null && mainViewHandler.isTitleHidden()) {
            mainViewHandler.resetHeader();
            return;
        } else if (classifyFragment != null
                && classifyFragment.isAdded()) {
            VideoClassifyFragment.ClassifyEvent classifyEvent = new VideoClassifyFragment.ClassifyEvent();
            classifyEvent.ok = false;
            ServiceLocator.getInstance().getEventBus().post(classifyEvent);
        } else if (videoTopicDetailFragment != null
                && videoTopicDetailFragment.isAdded()) {
            VideoTopicDetailFragment.TopicClickEvent closeEvent = new VideoTopicDetailFragment.TopicClickEvent();
            closeEvent.showVideo = true;
            eventBus.post(closeEvent);

        } else if (searchFragment != null && searchFragment.isAdded()) {
            SearchToggleEvent event = new SearchToggleEvent();
            event.visible = false;
            ServiceLocator.getInstance().getEventBus().post(event);
        } else if (historyFragment != null && historyFragment.isAdded()) {
            eventBus.post(new HistoryFragment.CloseEvent());
        } else if (likesFragment != null && likesFragment.isAdded()) {
            eventBus.post(new LikesFragment.CloseEvent());
        } else if (meFragment != null && meFragment.isAdded()) {
            TabSwitchEvent e = new TabSwitchEvent();
            e.tab = 0;
            eventBus.post(e);
        } else {
            // a second back press within two seconds quits
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                // lastBackPressTime starts at 0, so the first press always shows the hint. With
                // presses at 10,000 ms and 11,500 ms the gap is 1,500 and the app quits. A second
                // press at 12,500 ms (gap 2,500) only shows the hint again.
                Toast toast = Toast.makeText(this, R.string.main_press_back_quit,
                        Toast.LENGTH_SHORT);
                toast.show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // The exit request is posted before finishing so the detail fragment is replaced
                // and the orientation returns to portrait. Exceptions from super.onBackPressed are
                // printed and swallowed.
                CategoryRefreshRequest request = new CategoryRefreshRequest();
                request.exit = true;
                ServiceLocator.getInstance().getEventBus().post(request);
                try {
                    super.onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }

    /**
     * Wall-clock time when the quit hint was last shown; 0 until the first press reaches the quit
     * logic.
     */
    private long lastBackPressTime;

    /**
     * The popup opens 43 dp below the anchor's window position. In RTL layouts showAt gets x =
     * left + 3 dp; otherwise showAtLocation with Gravity.TOP gets x = left - 95 dp. If dpToPx
     * doubles its input and the anchor is at (600, 200), the LTR popup goes to (410, 286).
     */
    public void onEventMainThread(MePopup.MePopupBuilder e) {
        ClickTracker.trackEvent("click_details", "mine_click", null);
        Analytics.onEvent("app", "mine");
        minePopup = new MePopup(e);
        minePopup.setDismissListener(new MinePopupDismissListener(this, e.icon));
        int[] loc = new int[2];
        e.view.getLocationInWindow(loc);
        int yOff = DensityUtils.dpToPx(43.0F);
        if (CategoryUtils.isRtl()) {
            int xOff = DensityUtils.dpToPx(-3.0F);
            minePopup.showAt(loc[0] - xOff, loc[1] + yOff);
        } else {
            int xOff = DensityUtils.dpToPx(95.0F);
            minePopup.showAtLocation(Gravity.TOP, loc[0] - xOff, loc[1] + yOff);
        }
    }

    /**
     * Holds the last item menu shown so a MenuDismissEvent can dismiss it. Each click replaces the
     * reference.
     */
    private VideoPopup itemMenu;
    private MePopup minePopup;

    /**
     * Compact items use a 35 dp drop and a 106 dp left shift in LTR; regular items use 25 dp and
     * 92 dp. RTL shifts right by 11 dp in both modes. At twice density, a compact anchor at (700,
     * 300) opens the LTR menu at (488, 370).
     */
    public void onEventMainThread(VideoListAdapter.VideoClickEvent e) {
        itemMenu = new VideoPopup(this, this.fullFragmentContainer, e);
        int[] loc = new int[2];
        e.view.getLocationInWindow(loc);
        if (e.compactMode) {
            int yOff = DensityUtils.dpToPx(35.0F);
            if (CategoryUtils.isRtl()) {
                int xOff = DensityUtils.dpToPx(-11.0F);
                itemMenu.showAt(loc[0] - xOff, loc[1] + yOff);
            } else {
                int xOff = DensityUtils.dpToPx(106.0F);
                itemMenu.showAtLocation(Gravity.TOP, loc[0] - xOff, loc[1] + yOff);
            }
        } else {
            int yOff = DensityUtils.dpToPx(25.0F);
            if (CategoryUtils.isRtl()) {
                int xOff = DensityUtils.dpToPx(-11.0F);
                itemMenu.showAt(loc[0] - xOff, loc[1] + yOff);
            } else {
                int xOff = DensityUtils.dpToPx(92.0F);
                itemMenu.showAtLocation(Gravity.TOP, loc[0] - xOff, loc[1] + yOff);
            }
        }
    }

    public void onEventMainThread(VideoListAdapter.MenuDismissEvent e) {

        // Does nothing if no item menu has been shown yet.
        if (itemMenu != null) {
            itemMenu.dismiss();
        }
    }

    public void onEventMainThread(AdapterEvents.ListRefreshEvent e) {

    }


    @Override
    protected void onResume() {
        // This and the following lifecycle overrides forward to the UiLifecycleHelper after
        // calling super.
        super.onResume();
        helper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        helper.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        helper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CategoryUtils.updateLayoutDirection();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (videoDetailFragment != null && videoDetailFragment.isNotHidden()) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                videoDetailFragment.setFullScreen(true);

            }
        } else if (videoDetailFragment != null && videoDetailFragment.isNotHidden()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            videoDetailFragment.setFullScreen(false);
        }
    }

    public void onEventMainThread(OrientationEvent e) {
        // An orientation of 0 is treated as unset and ignored.
        // ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE also has the value 0, so it cannot be
        // requested through this event.
        if (e.orientation != 0) {
            setRequestedOrientation(e.orientation);
        }
    }

    /**
     * Reads the system auto-rotate setting, where 1 means on; a missing setting counts as off.
     */
    public boolean isAutoRotateEnabled() {
        try {
            return Settings.System.getInt(
                    getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION) == 1;

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * New screens slide in from the right in LTR and from the left in RTL; getExitAnimation
     * mirrors this for leaving.
     */
    private int getEnterAnimation() {
        if (CategoryUtils.isRtl() == true) {
            return R.anim.sliding_in_from_left;
        }
        return R.anim.sliding_in_from_right;
    }

    private int getExitAnimation() {
        if (CategoryUtils.isRtl() == true) {
            return R.anim.sliding_out_to_left;
        }
        return R.anim.sliding_out_to_right;
    }

    /**
     * The null check keeps the receiver from being registered twice. unregisterConnectionReceiver
     * clears the field, so Android is never asked to unregister a receiver it does not hold, which
     * would throw.
     */
    private void registerConnectionReceiver() {
        if (connectionReceiver == null) {
            connectionReceiver = new ConnectionChangeReceiver();
            IntentFilter filter = new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectionReceiver, filter);
        }
    }

    private void unregisterConnectionReceiver() {
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
            connectionReceiver = null;
        }
    }

    /**
     * Only the helper adds saved state here; no fragment fields are saved. This is why
     * addVideoDetailFragment and initViews look up leftover fragments by tag.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        helper.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * true opens search, false closes it.
     */
    public static class SearchToggleEvent {
        public boolean visible;
    }

    public static class MenuToggleEvent {
        public boolean open;
    }

    /**
     * 0 home, 1 topic, 2 me, the same order as bottomTabs.
     */
    public static class TabSwitchEvent {
        public int tab;
    }

    /**
     * An ActivityInfo orientation constant passed to setRequestedOrientation.
     */
    public static class OrientationEvent {
        public int orientation;
    }

}
