/*
 * Runs the main screen's category pager: it picks a category list from a network request or the
 * DAO cache, builds the pager and tab-strip adapters from it, and keeps the ScrollIndicatorView,
 * the ViewPager and the current category in step. Results and UI signals arrive as EventBus events
 * on the main thread, so the handler is registered in the constructor and stays subscribed until
 * unregister is called. View fields stay null until initViews runs, and most handlers dereference
 * them. Flags held across calls (networkAvailable, needsReload, headerHidden, currentCategory)
 * decide whether to reload, what to restore and which header animation may run.
 */
package com.baidu.dutube.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.dutube.adapter.CategoryPagerAdapter;
import com.baidu.dutube.adapter.AdapterEvents;
import com.baidu.dutube.adapter.TabStripAdapter;
import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.animation.ValueAnimation;
import com.baidu.dutube.base.BaseFragmentActivity;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.data.dao.CategoryDao;
import com.baidu.dutube.data.entity.Category;
import com.baidu.dutube.dialog.SuiAlertDialog;
import com.baidu.dutube.event.CategoryRefreshEvent;
import com.baidu.dutube.event.CategoryRefreshRequest;
import com.baidu.dutube.event.local.category.CategoryListEvent;
import com.baidu.dutube.event.local.category.CategoryResultData;
import com.baidu.dutube.event.local.category.CategoryResultEvent;
import com.baidu.dutube.api.request.CategoryLoadData;
import com.baidu.dutube.event.net.category.CategoryLoadRequest;
import com.baidu.dutube.event.net.category.CategoryLoadResult;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.main.MainApplication;
import com.baidu.dutube.popup.MePopup.LanguageEvent;
import com.baidu.dutube.popup.MePopup.MePopupBuilder;
import com.baidu.dutube.receiver.ConnectionChangeReceiver;
import com.baidu.dutube.util.CategoryUtils;
import com.baidu.dutube.util.ClickTracker;
import com.baidu.dutube.util.DensityUtils;
import com.baidu.dutube.util.DataLoader.LoadManager;
import com.baidu.dutube.util.NetworkUtils;
import com.baidu.dutube.util.SettingsUtils;
import com.baidu.dutube.util.ViewUtils;
import com.baidu.dutube.widget.DutubeCategoryPage;
import com.baidu.dutube.widget.DutubeCustomTitle;
import com.baidu.dutube.widget.TabIndicator;
import com.baidu.dutube.widget.ScrollIndicatorView;
import com.baidu.musicplusvideos.R;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MainViewHandler
		implements ViewPager.OnPageChangeListener,
		View.OnClickListener,
		TabIndicator.OnIndicatorListener {
	/**
	 * Offscreen page limit used before the category count is known, and when the DAO returns no
	 * list.
	 */
	private static final int MAX_OFFSCREEN_PAGES = 10;
	BaseFragmentActivity activity;
	RelativeLayout contentLayout;
	/**
	 * Takes the pending flag of the last hidden PullUpdateEvent; it is cleared when a visible one
	 * is scheduled.
	 */
	boolean pullPending;
	public ScrollIndicatorView indicator;
	ViewPager viewPager;
	View menuView;
	RelativeLayout moveLayout;
	View separator;
	public FrameLayout categoryMenu;
	DutubeCustomTitle title;
	Resources resources;
	EventBus eventBus;
	private View rootView;
	private ProgressBar progressBar;
	private Button reloadButton;
	private TextView errorText;
	private CategoryPagerAdapter pagerAdapter;
	private TabStripAdapter categoryAdapter;
	private ViewStub netErrorStub;
	private CategoryMenuController menuController;
	public static final int SCROLL_UP = 1;
	public static final int SCROLL_DOWN = 1;
	public static final String HOME_SCREEN_TAG = "home_screen";
	public static final int ANIM_DURATION_SHORT = 250;
	public static final int ANIM_DURATION_LONG = 420;
	private View netErrorView;
	/**
	 * Shared by both header animation handlers, so each direction runs once per change; a second
	 * hide event while hidden starts nothing.
	 */
	private boolean headerHidden = false;
	/**
	 * Read from the connectivity service in the constructor, then updated by NetworkEvent;
	 * loadCategories uses it to choose between the network and the cache.
	 */
	private boolean networkAvailable = false;
	/**
	 * Visible PullUpdateEvents are posted here as delayed messages, with the category id as the
	 * message code and the event as its object.
	 */
	Handler handler = new MainMessageHandler(this);
	/**
	 * 这个变量用于当切换语言的时候重新加载数据
	 */
	private boolean needsReload = false;
	private SparseArray<Long> loadTimes = new SparseArray();
	/**
	 * Set by onPageSelected and selectCategory; showPullUpdateToast shows its toast only for
	 * events whose category id matches this one.
	 */
	private Category currentCategory;
	/**
	 * Stamped when a network load is requested; a successful CategoryLoadResult logs the elapsed
	 * milliseconds since then.
	 */
	private long loadStartTime;
	private RelativeLayout pullUpdateToast;

	/**
	 * Subscribes to the bus at once, before any view exists, so each instance needs a matching
	 * unregister call.
	 */
	public MainViewHandler(BaseFragmentActivity activity) {
		this.activity = activity;
		resources = this.activity.getResources();
		this.eventBus = ServiceLocator.getInstance().getEventBus();
		this.eventBus.register(this);

		initNetworkState(activity);
	}

	/**
	 * Until this runs the bus keeps this handler subscribed and goes on delivering events to it.
	 */
	public void unregister() {
		this.eventBus.unregister(this);
	}

	/**
	 * Must run after the activity has set its content, since every view is looked up from
	 * main_content; the menu controller is built last, after loading has already begun.
	 */
	public void initViews() {
		contentLayout = ((RelativeLayout) this.activity
				.findViewById(R.id.main_content));
		title = ((DutubeCustomTitle) contentLayout.findViewById(R.id.title));
		title.setSearchClickListener(this);
		title.setDotClickListener(this);
		ViewUtils.apply(contentLayout, 0);
		categoryMenu = ((FrameLayout) contentLayout
				.findViewById(R.id.show_category_menu));
		menuView = contentLayout.findViewById(R.id.show_category_menu);
		separator = contentLayout.findViewById(R.id.seperator);

		progressBar = ((ProgressBar) contentLayout
				.findViewById(R.id.main_fragment_progress));
		viewPager = ((ViewPager) contentLayout.findViewById(R.id.viewpager));
		viewPager.setPageMargin((int) resources
				.getDimension(R.dimen.page_margin));
		viewPager.setOffscreenPageLimit(MAX_OFFSCREEN_PAGES);
		viewPager.setOnPageChangeListener(this);

		moveLayout = ((RelativeLayout) contentLayout
				.findViewById(R.id.move_layout));

		indicator = ((ScrollIndicatorView) contentLayout
				.findViewById(R.id.indicator));
		indicator.setOnIndicatorListener(this);

		// Menu button and tabs stay hidden until setupCategoryPager has adapters to show.
		categoryMenu.setVisibility(View.GONE);
		indicator.setVisibility(View.GONE);
		// With no language chosen yet, the picker dialog opens and no categories are loaded.
		if (CategoryUtils.needsLanguageSelection()) {
			showLanguageDialog();
		} else {
			loadCategories();
		}

		menuController = new CategoryMenuController(this, activity);
	}

	/**
	 * Online, it shows the progress bar, empties the current pager and posts a
	 * CategoryLoadRequest, whose answer arrives as a CategoryLoadResult; offline, it builds from
	 * the cache if there is one, and otherwise shows the error view and a toast.
	 */
	private void loadCategories() {
		if (networkAvailable) {
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}

			if (netErrorView != null) {
				netErrorView.setVisibility(View.GONE);
			}
			loadStartTime = System.currentTimeMillis();
			// Detaching the adapter drops the old pages while the new list loads.
			viewPager.setAdapter(null);
			if (categoryAdapter != null) {
				categoryAdapter.clear();
			}
			// Takes a snapshot of the language current when the request is sent.
			CategoryUtils.language = CategoryUtils.getLanguage();
			eventBus.post(new CategoryLoadRequest());
		} else {
			if (hasCachedCategories()) {
				setupCategoryPager();
			} else {
				showNetError();
				Toast.makeText(activity,
						R.string.current_network_unavailable, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * True only when the DAO returns a non-null, non-empty list.
	 */
	private boolean hasCachedCategories() {
		List<Category> categories = CategoryDao.getAddedCategories(true);

		if (categories != null && categories.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Always rebuilds from the DAO, not from a network payload, and returns whether the list is
	 * non-empty. The offscreen limit is set to the category count, so every page stays alive: with
	 * 6 categories the limit is 6.
	 */
	private boolean setupCategoryPager() {
		boolean hasCategories = false;

		List<Category> categories = CategoryDao.getAddedCategories(true);
		if (categories != null && categories.size() > 0) {
			hasCategories = true;
		}
		pagerAdapter = new CategoryPagerAdapter(this.activity, categories,
				CategoryUtils.isReverseLayout());
		if (categories != null) {
			viewPager.setOffscreenPageLimit(categories.size());
		} else {
			viewPager.setOffscreenPageLimit(MAX_OFFSCREEN_PAGES);
		}
		viewPager.setAdapter(pagerAdapter);
		categoryAdapter = new TabStripAdapter(viewPager, categories);
		// The indicator is reset before it takes the new adapter, so it does not carry state over
		// from the old tab set.
		indicator.reset();
		indicator.setAdapter(categoryAdapter);
		if (categoryMenu != null) {
			categoryMenu.setVisibility(View.VISIBLE);
		}
		if (indicator != null) {
			indicator.setVisibility(View.VISIBLE);
		}
		if (viewPager != null) {
			viewPager.setVisibility(View.VISIBLE);
		}
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if (netErrorView != null) {
			netErrorView.setVisibility(View.GONE);
		}
		// Both branches end on the saved category index, since selectCategory turns -1 into that
		// index; the language-change branch also posts a refresh for position 0.
		if (needsReload) {
			needsReload = false;
			// 重新加载信息流的列表
			EventBus bus = ServiceLocator.getInstance().getEventBus();
			CategoryRefreshEvent refreshEvent = new CategoryRefreshEvent();
			refreshEvent.position = 0;
			bus.post(refreshEvent);
			selectCategory(SettingsUtils.getLastCategoryIndex());
		} else {
			selectCategory(-1);
		}

		return hasCategories;
	}

	/**
	 * Inflates the error stub only once, since a non-null netErrorStub marks it as inflated. The
	 * reload button and error text are looked up lazily and kept, and a tap on reload comes back
	 * through onClick to loadCategories.
	 */
	private void showNetError() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}

		if (netErrorStub == null) {
			netErrorStub = (ViewStub) contentLayout
					.findViewById(R.id.main_fragment_net_error);
			netErrorStub.inflate();
		}

		if (reloadButton == null) {
			reloadButton = ((Button) contentLayout.findViewById(R.id.reload));
			if (reloadButton != null) {
				reloadButton.setOnClickListener(this);
			}
		}

		if (errorText == null) {
			errorText = ((TextView) contentLayout
					.findViewById(R.id.main_fragment_net_error_view));
		}

		if (netErrorView == null) {
			netErrorView = contentLayout
					.findViewById(R.id.fragment_video_stub_net_error);
		}

		if (netErrorView != null) {
			netErrorView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * On success the payload is saved under the channel taken from the request params, and the
	 * pager is then built from the stored list. On failure it falls back to the cache, the same
	 * way as the offline branch of loadCategories.
	 */
	public void onEventMainThread(CategoryLoadResult result) {
		if (result.success) {
			CategoryLoadData data = (CategoryLoadData) result.payload;
			String channel = (String) result.request.params;
			CategoryDao.saveCategories(data.categories, channel);
			setupCategoryPager();
			Analytics.logDuration("category_load",
					System.currentTimeMillis() - loadStartTime);
		} else {
			if (hasCachedCategories()) {
				setupCategoryPager();
			} else {
				showNetError();
				Toast.makeText(activity,
						R.string.current_network_unavailable, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Ignored until a language has been chosen. State 0 is handled as connected and reloads only
	 * on an offline-to-online change, so repeated 0 events do not reload; state 1 marks the
	 * network lost; any other value is ignored.
	 */
	public void onEventMainThread(ConnectionChangeReceiver.NetworkEvent network) {
		if (!TextUtils.isEmpty(CategoryUtils.getLanguage())) {
			if (network.state == 0) {
				if (!networkAvailable) {
					networkAvailable = true;
					loadCategories();
				}
			} else {
				if (network.state == 1) {
					networkAvailable = false;
					Toast.makeText(activity,
							R.string.current_network_unavailable,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private void initNetworkState(Activity activity) {
		networkAvailable = NetworkUtils
				.isConnected(MainApplication.getInstance().getApplicationContext());
	}

	/**
	 * Does nothing before initViews has created the indicator.
	 */
	public void stopIndicator() {
		if (indicator != null) {
			indicator.stop();
		}
	}

	/**
	 * Views are told apart by id. The search icon posts a SearchToggleEvent, reload retries
	 * loading, and the dot icon posts a MePopupBuilder carrying the clicked view as its anchor.
	 */
	public void onClick(View view) {
		if (view.getId() == title.getSearchIcon().getId()) {
			MainActivity.SearchToggleEvent event = new MainActivity.SearchToggleEvent();
			event.visible = true;
			ServiceLocator.getInstance().getEventBus().post(event);
		} else if (view.getId() == R.id.reload) {
			loadCategories();
		} else if (view.getId() == R.id.title_dot_icon) {
			MePopupBuilder meBuilder = new MePopupBuilder();
			meBuilder.view = view;
			meBuilder.activity = this.activity;
			meBuilder.icon = title.getDotIcon();
			ServiceLocator.getInstance().getEventBus().post(meBuilder);
		}
	}

	/**
	 * Required by OnPageChangeListener; scroll state changes are not used.
	 */
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Passes the drag progress on, so the tab highlight follows the finger between pages.
	 */
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if (indicator != null) {
			indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	/**
	 * The page position is mapped to a category index and checked against the adapter count before
	 * use. A visit is tracked as id_label; for example, category 12 labelled News logs "12_News".
	 * Then each attached child, which must be a DutubeCategoryPage, is checked, and the one that
	 * shows the current category is asked to refresh if stale.
	 */
	public void onPageSelected(int position) {
		if (indicator != null) {
			indicator.setCurrentItem(position, true);
		}

		if ((this.pagerAdapter != null) && (this.pagerAdapter.getCount() > 0)) {
			int categoryIndex = CategoryUtils.toCategoryIndex(position, this.pagerAdapter.getCount());
			if ((categoryIndex >= 0) && (categoryIndex < this.pagerAdapter.getCount())) {
				Category category = this.pagerAdapter.getCategory(categoryIndex);
				currentCategory = category;
				ClickTracker.trackEvent(
						"common_category",
						"visit",
						category.idNumber + "_"
								+ category.label);
				ClickTracker.trackScreen("category_screen");
				Analytics.logCategoryAction(category.idNumber, "visit");
			}
		}
		for (int c = 0; c < this.viewPager.getChildCount(); c++) {
			DutubeCategoryPage page = (DutubeCategoryPage) this.viewPager.getChildAt(c);
			if (currentCategory != null && page.getCategoryId() == currentCategory.idNumber) {
				page.refreshIfStale();
			}
		}
	}

	public Category getCurrentCategory() {
		return currentCategory;
	}

	/**
	 * The argument is used as an index into the adapter, and -1 means the saved index.
	 * currentCategory changes only when the index is in range, but the page is always moved. With
	 * saved index 3 and 5 categories, category 3 becomes current and the pager goes to
	 * toPagePosition(3, 5).
	 */
	private void selectCategory(int categoryId) {
		int lastCategoryPos = SettingsUtils.getLastCategoryIndex();

		if (categoryId == -1) {
			categoryId = lastCategoryPos;
		}

		if ((pagerAdapter.getCount() > categoryId) && (categoryId >= 0)) {
			currentCategory = pagerAdapter.getCategory(categoryId);
		}

		setCurrentPage(CategoryUtils.toPagePosition(categoryId, pagerAdapter.getCount()));
	}

	/**
	 * ViewPager reports no selection when the item does not change, so page 0 is reported by hand;
	 * without this a pager landing on 0 would skip tracking and the stale refresh.
	 */
	public void setCurrentPage(int index) {
		viewPager.setCurrentItem(index);

		if (index == 0) {
			onPageSelected(index);
		}

		// Jumps the tab highlight without animation.
		indicator.setCurrentItem(index, false);
	}

	/**
	 * Turns a category index into a page position; with no adapter yet it falls back to page 0.
	 */
	public void setCategoryPage(int index) {
		if (pagerAdapter != null) {
			index = CategoryUtils.toPagePosition(index, pagerAdapter.getCount());
		} else {
			index = 0;
		}

		setCurrentPage(index);
	}

	/** 因为切换语言，栏目有变化 **/
	public void onLanguageChanged() {
		if (CategoryUtils.languageChanged) {
			CategoryUtils.languageChanged = false;

			if (categoryMenu != null) {
				categoryMenu.setVisibility(View.GONE);
			}
			if (indicator != null) {
				indicator.setVisibility(View.GONE);
			}
			if (progressBar != null) {
				progressBar.setVisibility(View.VISIBLE);
			}
			if (viewPager != null) {
				viewPager.setVisibility(View.GONE);
			}
			if (reloadButton != null) {
				reloadButton.setText(R.string.net_view_btn);
			}
			if (errorText != null) {
				errorText.setText(R.string.net_view_msg1);
			}
			if (title != null) {
				title.onThemeChanged();
				title.setSearchClickListener(this);
				title.setDotClickListener(this);
			}
			if (rootView == null) {
				rootView = this.activity.findViewById(R.id.root);
			}
			rootView.requestLayout();
			if (menuController != null) {
				menuController.closeCategoryMenu();
			}
			LoadManager.instance.reset();
			if (CategoryUtils.directionChanged) {
				CategoryUtils.directionChanged = false;
				if (CategoryUtils.isReverseLayout()) {
					layoutMenuLeft();
				} else {
					layoutMenuRight();
				}
				CategoryRefreshRequest request = new CategoryRefreshRequest();
				request.reload = true;
				ServiceLocator.getInstance().getEventBus().post(request);
			}

			DutubeCategoryPage.ScrollEvent scrollEvent = new DutubeCategoryPage.ScrollEvent();
			scrollEvent.deltaY = 1;
			this.eventBus.post(scrollEvent);
			needsReload = true;
			loadCategories();
		}
	}

	/**
	 * For reverse layouts the menu button is pinned to the parent's left edge, the separator sits
	 * on its right side, and the tabs fill the space to its right.
	 */
	private void layoutMenuLeft() {
		int indicatorHeight = (int) resources
				.getDimension(R.dimen.dutube_scroll_indicator_height);
		int indicatorWidth = (int) resources
				.getDimension(R.dimen.dutube_scroll_indicator_width);

		if (categoryMenu != null) {
			RelativeLayout.LayoutParams menuLayoutParams = new RelativeLayout.LayoutParams(
					indicatorWidth, indicatorHeight);
			menuLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			categoryMenu.setLayoutParams(menuLayoutParams);
		}

		if (separator != null) {
			FrameLayout.LayoutParams separatorLayoutParams = new FrameLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, indicatorHeight);
			separatorLayoutParams.gravity = Gravity.RIGHT;
			separator.setLayoutParams(separatorLayoutParams);
		}

		if (indicator != null) {
			RelativeLayout.LayoutParams indicatorLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, indicatorHeight);
			indicatorLayoutParams.addRule(RelativeLayout.RIGHT_OF,
					R.id.show_category_menu);
			indicator.setLayoutParams(indicatorLayoutParams);
		}

		if (contentLayout != null) {
			contentLayout.requestLayout();
		}
	}

	/**
	 * Mirror of layoutMenuLeft: the menu is pinned right, the separator sits on its left side, and
	 * the tabs fill the space to its left.
	 */
	private void layoutMenuRight() {
		int indicatorHeight = (int) resources
				.getDimension(R.dimen.dutube_scroll_indicator_height);
		int indicatorWidth = (int) resources
				.getDimension(R.dimen.dutube_scroll_indicator_width);

		if (categoryMenu != null) {
			RelativeLayout.LayoutParams menuLayoutParams = new RelativeLayout.LayoutParams(
					indicatorWidth, indicatorHeight);
			menuLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			categoryMenu.setLayoutParams(menuLayoutParams);
		}

		if (separator != null) {
			FrameLayout.LayoutParams separatorLayoutParams = new FrameLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, indicatorHeight);
			separatorLayoutParams.gravity = Gravity.LEFT;
			separator.setLayoutParams(separatorLayoutParams);
		}

		if (indicator != null) {
			RelativeLayout.LayoutParams indicatorLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, indicatorHeight);
			indicatorLayoutParams.addRule(RelativeLayout.LEFT_OF,
					R.id.show_category_menu);
			indicator.setLayoutParams(indicatorLayoutParams);
		}

		if (contentLayout != null) {
			contentLayout.requestLayout();
		}
	}

	@Override
	public void onIndicatorClick(View view, int index, int what) {
		if (viewPager != null) {
			viewPager.setCurrentItem(index, true);
		}
	}

	/**
	 * The received list replaces the stored categories for the current language, and the adapters
	 * are built straight from it, not read back from the DAO; the saved index is then restored.
	 */
	public void onEventMainThread(CategoryListEvent event) {
		if (event.success) {
			List<Category> categories = event.data;
			CategoryDao.replaceCategories(categories,
					CategoryUtils.getLanguage(), true);
			pagerAdapter = new CategoryPagerAdapter(this.activity, categories,
					CategoryUtils.isReverseLayout());
			categoryAdapter = new TabStripAdapter(viewPager, categories);
			indicator.setAdapter(categoryAdapter);
			viewPager.setAdapter(pagerAdapter);
			selectCategory(-1);
		}
	}

	/**
	 * Rebuilds only for a successful CategoryResultData marked changed, and passes its param on as
	 * the selection hint.
	 */
	public void onEventMainThread(CategoryResultEvent event) {
		if ((event.success) && ((event.request instanceof CategoryResultData))
				&& (((CategoryResultData) event.request).changed)) {
			rebuildPages(event.request.param);
		}
	}

	public void onEventMainThread(CategoryMenuController.CategoryMenuMessage message) {
		rebuildPages(message.what);
	}

	/**
	 * The hint picks the page after the rebuild: an Integer is used as an index, and a Category is
	 * found with indexOf. Null, or a category not in the list (indexOf gives -1), means the saved
	 * index. The DAO must return a list here, since its size is read without a null check.
	 */
	private void rebuildPages(Object refreshObj) {
		int position = -1;
		LoadManager.instance.reset();

		List<Category> categories = CategoryDao.getAddedCategories(true);
		pagerAdapter = new CategoryPagerAdapter(this.activity, categories,
				CategoryUtils.isReverseLayout());
		viewPager.setOffscreenPageLimit(categories.size());
		viewPager.setAdapter(pagerAdapter);

		categoryAdapter = new TabStripAdapter(viewPager, categories);
		indicator.setAdapter(categoryAdapter);
		if (refreshObj != null) {
			if ((refreshObj instanceof Integer)) {
				position = ((Integer) refreshObj).intValue();
			} else if ((refreshObj instanceof Category)) {
				position = categories.indexOf(refreshObj);
			}
		}

		selectCategory(position);
	}

	/**
	 * Choices come from the language_array resource and are handled by a
	 * LanguageDialogClickListener that holds this handler.
	 */
	public void showLanguageDialog() {
		SuiAlertDialog.Builder builder = new SuiAlertDialog.Builder(
				this.activity);
		builder.setTitle(R.string.select_language_title);

		builder.setItems(R.array.language_array, new LanguageDialogClickListener(this));

		builder.create().show();
	}

	public void onEventMainThread(LanguageEvent event) {
		showLanguageDialog();
	}

	/**
	 * Treated as a language change, so it does nothing unless CategoryUtils.languageChanged is
	 * set.
	 */
	public void onEventMainThread(AdapterEvents.ListRefreshEvent event) {
		onLanguageChanged();
	}

	/**
	 * Heights are read when the event arrives and are 0 before layout. A negative categoryId hides
	 * the title and tabs together, 0 starts nothing, and a positive one shows the header again.
	 * Example: a 48px title and a 40px indicator animate from 0 to 88 over 420ms.
	 */
	public void onEventMainThread(DutubeCategoryPage.CategoryEvent categoryEvent) {
		int titleHeight = title.getHeight();
		int indicatorHeight = indicator.getHeight();
		int contentHeight = contentLayout.getHeight();
		final float barHeight = resources.getDimension(R.dimen.bottom_bar_height);

		float floatingTopMargin = DensityUtils.dpToPx(5.0f);
		if ((categoryEvent.categoryId < 0) && (!headerHidden)) {
			headerHidden = true;
			ValueAnimation animation = ValueAnimation.ofInt(new int[] { 0,
          titleHeight + indicatorHeight });

			animation.withDuration(ANIM_DURATION_LONG);
			animation.setInterpolator(new AccelerateInterpolator());
			animation
      .addListener(new FrameHeightExpandListener(
					this, contentHeight, titleHeight, indicatorHeight,
					barHeight));
			animation.addUpdateListener(
      new ViewOffsetUpdateListener(this,
					titleHeight, indicatorHeight));

			animation.start();
		} else if ((categoryEvent.categoryId > 0) && (headerHidden)) {
			headerHidden = false;

			ValueAnimation animation = ValueAnimation.ofInt(new int[] { 0,
					titleHeight });
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			animation.withDuration(ANIM_DURATION_LONG);

			animation
      .addListener(new FrameHeightCollapseListener(
					this, contentHeight, titleHeight, indicatorHeight,
					barHeight));

			animation
      .addUpdateListener(new ViewFloatOffsetUpdateListener(this,
					titleHeight, floatingTopMargin));

			animation.start();
		}
	}

	/**
	 * A negative deltaY hides only the title and a positive one shows it, each over 250ms; 0 does
	 * nothing. It shares headerHidden with the CategoryEvent handler, so a header hidden by one
	 * can be shown by the other.
	 */
	public void onEventMainThread(DutubeCategoryPage.ScrollEvent scrollEvent) {
		int titleHeight = title.getHeight();
		int contentHeight = contentLayout.getHeight();

		if ((scrollEvent.deltaY < 0) && (!headerHidden)) {
			headerHidden = true;
			ValueAnimation animation = ValueAnimation.ofInt(new int[] { 0,
					titleHeight });
			animation.withDuration(ANIM_DURATION_SHORT);

			animation.addListener(new ExpandPanelListener(this,
					contentHeight, titleHeight));

			animation.addUpdateListener(new ScrollOffsetListener(this,
					titleHeight));

			animation.start();
		} else if ((scrollEvent.deltaY > 0) && (headerHidden)) {
			headerHidden = false;

			ValueAnimation animation = ValueAnimation.ofInt(new int[] { 0,
					titleHeight });
			animation.withDuration(ANIM_DURATION_SHORT);

			animation.addListener(new CollapsePanelListener(this,
					contentHeight, titleHeight));

			animation.addUpdateListener(new HeaderOffsetUpdateListener(this, titleHeight));

			animation.start();
		}
	}

	/**
	 * Shows the toast only when the pager has pages, the event's category is the current one, and
	 * count is not 0. The toast view is inflated once and reused, and it is added below the
	 * indicator at 44dp high only when not already attached. Counts are capped at 10, so 25 new
	 * items show as 10.
	 */
	public void showPullUpdateToast(PullUpdateEvent event) {
		int MAX_COUNT = 10;
		if (event.visible) {
			if ((viewPager != null) && (viewPager.getChildCount() > 0)) {
				Category category = getCurrentCategory();
				if ((category != null) && (category.idNumber == event.categoryId)) {
					if (event.count != 0) {
						if (pullUpdateToast == null) {
							pullUpdateToast = ((RelativeLayout) LayoutInflater
									.from(this.activity).inflate(
											R.layout.pull_update_video_toast,
											null));
						}

						ViewUtils.apply(
								pullUpdateToast, View.VISIBLE);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								DensityUtils.dpToPx(44.0f));
						params.addRule(RelativeLayout.BELOW, R.id.indicator);

						TextView tips = (TextView) pullUpdateToast
								.findViewById(R.id.update_video_count);

						int count = event.count > MAX_COUNT ? MAX_COUNT : event.count;
						CharSequence showTips = resources.getString(
								R.string.pull_update_video_count, count);

						tips.setText(showTips);
						if (this.pullUpdateToast.getParent() == null) {
							moveLayout.addView(pullUpdateToast, params);
						}
					}
				}
			}
		} else if (pullUpdateToast != null) {
			moveLayout.removeView(pullUpdateToast);
		}
	}

	/**
	 * Ignored while the category menu is visible. Visible events are shown after their delay
	 * through the handler; hide events act at once and record the pending flag.
	 */
	public void onEventMainThread(PullUpdateEvent event) {
		if (!this.menuController.isMenuVisible()) {
			if (event.visible) {
				pullPending = false;
				Message message = this.handler.obtainMessage(event.categoryId, event);

				this.handler.sendMessageDelayed(message, event.delay);
			} else {
				pullPending = event.pending;
				showPullUpdateToast(event);
			}
		}
	}

	/**
	 * False before initViews has built the menu controller.
	 */
	public boolean isTitleHidden() {
		return menuController == null ? false : menuController
				.isCategoryMenuShown();
	}

	/**
	 * Closes the category menu if the controller exists.
	 */
	public void resetHeader() {
		if (this.menuController != null) {
			this.menuController.closeCategoryMenu();
		}
	}

	public boolean isHeaderHidden() {
		return menuController != null ? menuController.isCategoryMenuShown()
				: false;
	}

	/**
	 * Carries a request to show or hide the new-items toast for one category: count is the number
	 * to display, delay is the wait in milliseconds before showing, and pending is copied into
	 * pullPending when hiding.
	 */
	public static class PullUpdateEvent {
		public boolean visible = false;
		public int categoryId;
		public int count;
		public long delay;
		public boolean pending;

		public PullUpdateEvent(int categoryId) {
			this.categoryId = categoryId;
		}
	}
}
