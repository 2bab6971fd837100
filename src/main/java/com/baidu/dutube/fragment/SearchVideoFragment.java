/*
 * Runs the video search screen: it shows history, trending words and topics in an expandable list
 * when idle, live suggestions while the user types, and paged results with pull-to-refresh and
 * load-more after a search. Every request goes out as an event on the shared event bus, and each
 * kind of reply comes back through one of the onEventMainThread overloads. The flags searching and
 * searchState decide whether a late suggestion reply may still replace the list. A search clears
 * the result adapter and asks for the first page. Later pages merge with the array held in
 * SearchResultCache.
 */
package com.baidu.dutube.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.dutube.adapter.SearchListAdapter;
import com.baidu.dutube.adapter.SearchListAdapter.SearchItem;
import com.baidu.dutube.adapter.SuggestionAdapter;
import com.baidu.dutube.adapter.VideoListAdapter;
import com.baidu.dutube.analytics.Analytics;
import com.baidu.dutube.api.request.BaseApiHandler;
import com.baidu.dutube.api.request.HotwordsData;
import com.baidu.dutube.api.request.SearchHandler;
import com.baidu.dutube.base.BaseFragment;
import com.baidu.dutube.core.ServiceLocator;
import com.baidu.dutube.data.dao.SearchHistoryDao;
import com.baidu.dutube.data.entity.PlayTag;
import com.baidu.dutube.data.entity.SearchHistory;
import com.baidu.dutube.data.entity.VideoBase;
import com.baidu.dutube.data.model.json.FeedBean;
import com.baidu.dutube.data.model.json.PlaylistBean;
import com.baidu.dutube.main.MainActivity;
import com.baidu.dutube.util.CategoryUtils;
import com.baidu.dutube.util.ClickTracker;
import com.baidu.dutube.util.DeviceUtils;
import com.baidu.dutube.util.Logger;
import com.baidu.dutube.util.SearchResultCache;
import com.baidu.dutube.util.ViewUtils;
import com.baidu.dutube.widget.PullRefreshListView;
import com.baidu.musicplusvideos.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchVideoFragment extends BaseFragment implements View.OnClickListener, PullRefreshListView.OnRefreshListener{

	///////////////////////////////////////////////////////////////
	// Constants
	///////////////////////////////////////////////////////////////
	
	public static final String SEARCH_SCREEN_TAG="search_screen";
	public static final String SEARCH_DETAILS_PAGE="search_details";
	
	/**
	 * Page size for search requests.
	 */
	public static final int PAGE_SIZE = 5;
	public static final int RESULT_TYPE_VIDEO = 3;
	public static final int TYPE_HOTWORD = 1;
	
	/**
	 * Values for searchState: STATE_LOADING lets suggestion replies through, STATE_LOADED is set
	 * when a search starts, and STATE_EMPTY is set once its reply arrives.
	 */
	private static final int STATE_LOADING = 0;
	private static final int STATE_LOADED = 1;
	private static final int STATE_EMPTY = 2;
	/**
	 * Passed to updateViewState together with the VIEW_ constants below; it shows the result list
	 * and hides the spinner and the hotwords list.
	 */
	private static final int VIEW_RESULT = 3;
	private int pendingState = STATE_LOADING;  

	/**
	 * States for updateViewState; VIEW_HOTWORDS and VIEW_LIST take the same branch, which picks a
	 * list by whether the result list holds any data rows.
	 */
	private static final int VIEW_HOTWORDS = 0;
	private static final int VIEW_LIST = 1;
	private static final int VIEW_LOADING = 2;
 
	
	///////////////////////////////////////////////////////////////
	// Class definition
	///////////////////////////////////////////////////////////////
	public static class SearchParams {
		public String keyword;
		/**
		 * True for load-more, where the new page goes after the cached results; false for refresh,
		 * where it goes before them.
		 */
		public boolean loadMore;
		public int searchType;

	}

	///////////////////////////////////////////////////////////////
	// Member variables
	///////////////////////////////////////////////////////////////
	
	/** VideoList adapter */
	VideoListAdapter resultAdapter;
	
	/**
	 * Fed with suggestion tags and set on resultList while the user types, so the result list
	 * shows suggestions or search results, never both.
	 */
	SuggestionAdapter suggestAdapter;

	/**
	 * Suggestion replies are shown only while this is STATE_LOADING; triggerSearch and
	 * searchFromHistory move it on, and clearSearchText sets it back.
	 */
	int searchState = STATE_LOADING;
	
	private String[] historyKeywords = null;
	
	/** Search result list. */
	PullRefreshListView resultList;

	ExpandableListView hotwordsList;
	
	ProgressBar progressBar;
	
	private View emptyView;

	private ViewStub emptyStub;

	/** Home page */
	private View rootView;
	
	EditText inputEditText;

	/** Search video button. */
	private TextView actionButton;
	
	private TextView searchImage;
	
	/** Clear video name. */
	TextView clearButton;

	/**
	 * Layout listener.
	 * Switches the action buttons when the soft keyboard shows or hides.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	
	/** Flag for the search operation.*/
	boolean searching = false;
	
	private long lastLoadTime;

	/**
	 * Keyword and type of the latest search, set by trackSearch or by a tapped list item;
	 * searchType is copied into the params of every search request.
	 */
	String searchKeyword;

	private RelativeLayout inputArea;

	/**
	 * Start times of the latest suggestion and search requests, used to report load durations when
	 * the replies arrive.
	 */
	private long suggestStartTime;

	private long searchStartTime;

	private boolean firstSearch = true;

	/**
	 * Keyword of the latest full search, reused by pull-to-refresh and load-more.
	 */
	private String lastKeyword;

	/**
	 * Page counter: performSearch resets it to 0 for a new search, and each refresh or load-more
	 * raises it by one before posting.
	 */
	private int requestId = 0;
	
	/**
	 * Adapter for the idle list; its group titles must stay in the same order as the history,
	 * trending and topic item lists it holds.
	 */
	private SearchListAdapter hotwordsAdapter;
	
	int searchType;
	
	///////////////////////////////////////////////////////////////
	// Life circle
	///////////////////////////////////////////////////////////////
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Inflates the fragment layout.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Picks one of two layouts by device setting; in either case the later findView calls
		// expect the ids used in onActivityCreated.
		if(DeviceUtils.useAltLayout()) {
			return inflater.inflate(R.layout.search_video_fragment_none, container, false);
		} else {
			return inflater.inflate(R.layout.search_video_fragment, container, false);
		}
	}

	/**
	 * called once the activity is created.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		rootView = findView(R.id.search_fragment_root);
		
		// The root is copied into a local so that the layout listener below can capture it.
		View root = rootView;
		if (!CategoryUtils.isTabletLayout()) {
			ViewUtils.setVisibility(root, View.VISIBLE);
		}

		searchImage = (TextView)findView(R.id.search_video_image);
		searchImage.setOnClickListener(this);

		actionButton = (TextView)findView(R.id.search_video_btn);
		actionButton.setOnClickListener(this);	
		
		clearButton = (TextView) findView(R.id.clear_btn);
		clearButton.setOnClickListener(this);
		
		inputArea = (RelativeLayout)findView(R.id.input_area);
		
		// Wires the input box: typing drives suggestions and the clear button, a tap shows the
		// cursor, the keyboard search key searches, and a layout listener swaps the search and
		// cancel controls.
		inputEditText = (EditText)findView(R.id.input_video_name);
		
		inputEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}

			@Override
			public void afterTextChanged(Editable s) {
			    // Empty text hides the clear button and shows cancel; any other text shows the
			    // clear button and requests suggestions for it, so a programmatic setText also
			    // posts a suggestion request.
			    if(TextUtils.isEmpty(s.toString())) {
                    showCancelButton();
                    clearButton.setVisibility(View.GONE);
				} else {
                    if (clearButton.getVisibility() == View.GONE) {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                    loadSuggestions(s.toString());
				}
			}
		});
        suggestAdapter = new SuggestionAdapter();
		String hint = context.getResources().getString(R.string.video_search_hint);
		// The hint gets an absolute size of 16 dip through a span, so its size does not follow the
		// text size of the input box.
		SpannableString hintText = new SpannableString(hint); //SpannableString is for size 
		hintText.setSpan(new AbsoluteSizeSpan(16, true), 0, hintText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //size in dip
		inputEditText.setHint(new SpannedString(hintText));//set the hint for the input field
		
		// The cursor stays hidden until the user taps the box, where setInputFocus(true) shows it.
		inputEditText.setCursorVisible(false);
		inputEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				setInputFocus(true);

			}
		});

		inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 

				// Returning true consumes the keyboard search action; any other action is left to
				// the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					triggerSearch();
					return true; 
				}

				return false; 
			}
		});

		layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// A gap of more than 100 px between the window root and this fragment's root is
				// taken to mean the soft keyboard is open. For example, heights of 1920 and 1100
				// give 820, so the search icon is shown and the clear button is hidden. With the
				// keyboard closed, empty text also shows the search icon, and any other text shows
				// cancel if the action button is not visible.
				if (root == null)return;
				int heightDiff = root.getRootView().getHeight() - root.getHeight();
				if (heightDiff >100) {
					showSearchButton();
					clearButton.setVisibility(View.GONE);
				}
				else if(TextUtils.isEmpty(inputEditText.getText().toString())){
					showSearchButton();
					clearButton.setVisibility(View.GONE);
				}else if (actionButton.getVisibility() != View.VISIBLE) {
					showCancelButton();
				}
			}
		};
		
		// Added on the fragment root; onDestroyView removes it from the same view.
		root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		
		hotwordsList = (ExpandableListView)findView(R.id.hotwords_expand_list);

		// Init search result list
		resultList = (PullRefreshListView) findView(R.id.search_result_list);
		// The result list starts hidden, with refresh and load-more off, until a first results
		// page turns them on.
		resultList.setVisibility(View.GONE);		
		resultList.setLoadMoreEnabled(false);
		resultList.setRefreshEnabled(false);
		resultList.setOnRefreshListener(this);

		resultList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Hides the keyboard as soon as the user starts dragging the results.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
					hideKeyboard();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
					
			}
			
		});

		// Item click listener.
		resultList.setOnItemClickListener(new SearchResultItemClickListener(this));

		progressBar = (ProgressBar) findView(R.id.search_video_progressbar);
		// At this point the result list holds no rows, so this shows the hotwords list and hides
		// the spinner.
		updateViewState(VIEW_HOTWORDS);


		// load hotwords
        loadHotwords();
	}

	/**
	 * Puts the cursor after the last character; text must not be null, because its length is read.
	 */
	void setInputText(String text){
		if(inputEditText != null){
			inputEditText.setText(text);
			inputEditText.setSelection(text.length());
		}
	}

	/**
	 * Besides logging the event, this stores the keyword and type in fields, and performSearch
	 * copies that type into the request, so it must run before performSearch.
	 */
	void trackSearch(String query,int type) {
		HashMap<String, String> map = new HashMap<String, String>();
		searchType = type;
		searchKeyword = query;
		map.put("wd", query);
		map.put("type", String.valueOf(type));
		Analytics.trackEvent("search", "visit", map);
	}

	/**
	 * Destroy the fragment.
	 */
	@Override
	public void onDestroy() {
		// The layout listener is removed in onDestroyView, while the root view still exists.
		super.onDestroy();
	}
	
	/**
	 * Called when the view hierarchy associated with the fragment is being removed.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (rootView != null) {
			rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		}
	}

	///////////////////////////////////////////////////////////////
	// Search
	///////////////////////////////////////////////////////////////
	
	final void loadSuggestions(String keyword) {

		if (TextUtils.isEmpty(keyword.trim())) {
			return;
		}
				
		if (searching) {
			return;
		}
		
		if (suggestAdapter != null) {
		    // Clears old suggestions at once, so stale tags do not stay on screen while the new
		    // request runs.
		    suggestAdapter.setItems(null);
		}
		
		suggestStartTime = System.currentTimeMillis();
				
		resultList.setLoadMoreEnabled(false);
		resultList.setRefreshEnabled(false);

		BaseApiHandler.CancelRequestEvent cancelRequest = new BaseApiHandler.CancelRequestEvent(this);		
		ServiceLocator.getInstance().getEventBus().post(cancelRequest);
		
		SearchHandler.SugRequest sugRequest = new SearchHandler.SugRequest(keyword, null, keyword);
		ServiceLocator.getInstance().getEventBus().post(sugRequest);
	}

	/**
	 * Drops the reply when the fragment is hidden or detached, or once a search has started, so
	 * suggestions never cover search results.
	 */
	public void onEventMainThread(SearchHandler.SugResponse response) {
		if (isInactive() || searching || searchState != STATE_LOADING) {
			return;
		}
		
		setEmptyVisible(false);
		resultList.setLoadMoreEnabled(false);
		resultList.setRefreshEnabled(false);

		if (response.success) {
			PlaylistBean bean = (PlaylistBean) response.payload;

			// The keyword travels in the request params. Tags are shown only when it still equals
			// the input text, so a reply for an older prefix is ignored. A reply with no tags
			// leaves the current list as it is.
			Object keywordObj = response.request.params;

			if (keywordObj != null) {
				String keyword = keywordObj.toString();
				if (!TextUtils.isEmpty(keyword)) {
					if (keyword.equals(inputEditText.getText().toString())) {
						if (bean.tags == null || bean.tags.length == 0) {
							return;
						}
						suggestAdapter.setItems(bean.tags);
						resultList.setVisibility(View.VISIBLE);
						resultList.setLoadMoreEnabled(false);
						resultList.setRefreshEnabled(false);
						hotwordsList.setVisibility(View.GONE);
						resultList.setAdapter(suggestAdapter);
					}
					// The duration is reported for every reply with a non-empty keyword, even a
					// stale one.
					if (suggestStartTime > 0) {
						long duration = System.currentTimeMillis() - suggestStartTime;
						Analytics.trackDuration("search_sugg_load", duration);
					}
				}else{
					resultList.setVisibility(View.GONE);
					hotwordsList.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Posted when a hotword or history entry is tapped. setInputText fires the text watcher, which
	 * posts a suggestion request, but performSearch then posts a cancel event, and the searching
	 * flag keeps any late suggestion reply off the screen.
	 */
	public void onEventMainThread(SearchListAdapter.SearchItem event) {
		setInputText(event.keyword);
		// The type comes from the tapped item, and searchFromHistory does not call trackSearch, so
		// this type reaches the request unchanged.
		searchKeyword = event.keyword;
        searchType = event.type;
        Logger.log("rroe","DoubleString.:"+searchKeyword+" : "+searchType);
		searchFromHistory();
	}

	/**
	 * Starts a new search from page 0: it saves the keyword to history, cancels pending requests,
	 * empties and drops the old result adapter, shows the spinner and posts the request. Blank or
	 * whitespace-only queries are ignored.
	 */
	final void performSearch(String query) {
		if (TextUtils.isEmpty(query) || query.trim().length() == 0) {
			return;
		}

		if (suggestAdapter != null) {
		    suggestAdapter.setItems(null);
		}

		clearButton.setVisibility(View.GONE);

		setEmptyVisible(false);
		
		hideKeyboard();

		// record the search history
		refreshHistory(query);
		
		BaseApiHandler.CancelRequestEvent cancelRequest = new BaseApiHandler.CancelRequestEvent(this);		
		ServiceLocator.getInstance().getEventBus().post(cancelRequest);
		
		if (resultAdapter != null) {
		    resultAdapter.setVideoArray(null);
		}
		
		updateViewState(VIEW_LOADING);
		
		SearchParams params = new SearchParams();
		params.searchType = searchType;
		params.keyword = query;
		
		// requestId is reset, lastKeyword is saved for refresh and load-more, and the adapter is
		// dropped so the first-page reply builds a new one with this keyword and type.
		requestId = 0;
		lastKeyword = query;
		resultAdapter = null;
		
		resultList.setLoadMoreEnabled(false);
		resultList.setRefreshEnabled(false);

		showCancelButton();
		
		SearchHandler.SearchRequest request = new SearchHandler.SearchRequest(params, this, requestId, query);
		ServiceLocator.getInstance().getEventBus().post(request);
	}
	
	/**
	 * Used for refresh and load-more; it raises requestId so the request is not treated as a first
	 * page, and it does not cancel pending requests.
	 */
	private void loadSearchPage(final String query, boolean loadMore) {
	    requestId = requestId+1;
	    SearchParams params = new SearchParams();
	    params.loadMore = loadMore;
	    params.keyword = query;
	    params.searchType = searchType;
	    SearchHandler.SearchRequest request = new SearchHandler.SearchRequest(params, this, requestId, query);
	    ServiceLocator.getInstance().getEventBus().post(request);
	}

	final void hideKeyboard() {
		try{
				InputMethodManager imm=(InputMethodManager)context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// getCurrentFocus can return null when nothing has focus, and the catch below
				// absorbs the resulting exception, so clearFocus is skipped in that case.
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken() ,InputMethodManager.HIDE_NOT_ALWAYS);
				if(inputEditText != null) inputEditText.clearFocus();
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The searching flag and search state are reset before the inactive check, so suggestions are
	 * blocked only until a reply arrives, even while the fragment is hidden.
	 */
	public void onEventMainThread(SearchHandler.SearchResponse response) {
		searching = false;
		searchState = STATE_EMPTY;
		if (isInactive()) {
			return;
		}

		clearButton.setVisibility(View.VISIBLE);
		resultList.setLoadMoreEnabled(false);
		resultList.setRefreshEnabled(false);
		
		updateViewState(VIEW_RESULT);
		if(response.success) {
	        ClickTracker.trackScreen("se_result_screen");
	        ClickTracker.trackEvent(SEARCH_DETAILS_PAGE, "visit", "search");
		    Editable text = inputEditText.getText();
		    String keyword = null;
		    if (text != null) {
		        keyword = text.toString();
            }
		    SearchHandler.SearchRequest req = (SearchHandler.SearchRequest) response.request;
		    int pageNum = req.getPageNum();
		    // Page 0 replaces the list. It is shown only when its keyword still equals the input
		    // text; otherwise the hotwords list comes back. An empty page shows the empty view.
		    if (pageNum == 0) {
		        SearchParams param = (SearchParams)req.params;
		        if (!TextUtils.isEmpty(keyword) && param.keyword.equals(keyword)) {
		            FeedBean feed = (FeedBean) response.payload;
		            VideoBase[] result = feed.videos;
		            if (result != null && result.length != 0) {
		                setEmptyVisible(false);
		                resultList.setVisibility(View.VISIBLE);
		                setInputFocus(false);
		                
		                if (resultAdapter == null) {
		                    resultAdapter = new VideoListAdapter(true, param.keyword, param.searchType);
                        }
		                // The first page is stored in SearchResultCache; later pages are merged
		                // with this array.
		                SearchResultCache.cache.store(result);
		                resultList.setAdapter(resultAdapter);
                        resultAdapter.setVideoArray(result);
                        resultList.setLoadMoreEnabled(true);
                        resultList.setRefreshEnabled(true);
		                if (searchStartTime > 0) {
		                    long duration = System.currentTimeMillis() - searchStartTime;
		                    Analytics.trackDuration("search_result_load", duration);
		                }
		            } else {
		                setEmptyVisible(true);
		                resultList.setVisibility(View.GONE);
		            }
				}else{
					resultList.setVisibility(View.GONE);
					hotwordsList.setVisibility(View.VISIBLE);
				}
            } else {
                // Both pull indicators are stopped whatever the reply holds.
                resultList.onRefreshComplete();
                resultList.onLoadMoreComplete();
                VideoBase[] cached = SearchResultCache.cache.load();
                if (response.success) {
                    VideoBase[] result = ((FeedBean) response.payload).videos;
                    int cachedLength;
                    if (cached != null && cached.length > 0) {
                        cachedLength = cached.length;
                    } else {
                        cachedLength = 0;
                    }
                    if (result != null && result.length != 0) {
                        SearchParams param = (SearchParams) req.params;
                        if (resultAdapter != null) {
                            VideoBase[] merged = new VideoBase[result.length + cachedLength];
                            int resultLength = result.length;
                            // load more appends, refresh prepends
                            if (param.loadMore) {
                                System.arraycopy(cached, 0, merged, 0, cached.length);
                                System.arraycopy(result, 0, merged, cachedLength, resultLength);
                            } else {
                                System.arraycopy(result, 0, merged, 0, resultLength);
                                System.arraycopy(cached, 0, merged, resultLength, cached.length);
                            }
                            SearchResultCache.cache.store(merged);
                            resultAdapter.setVideoArray(merged);
                        }
                    } else {
                        // An empty page turns off both refresh and load-more for this result set.
                        resultList.setLoadMoreEnabled(false);
                        resultList.setRefreshEnabled(false);
                    }
                }
		    }
		} else {
			// A failed request hides the results and shows the hotwords list.
			resultList.setVisibility(View.GONE);
			hotwordsList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Cancels this fragment's pending requests first, then asks for the explore data used to fill
	 * the idle list.
	 */
	private void loadHotwords() {
		BaseApiHandler.CancelRequestEvent cancelRequest = new BaseApiHandler.CancelRequestEvent(this);		
		ServiceLocator.getInstance().getEventBus().post(cancelRequest);
		
		SearchHandler.ExploreRequest hotwordsRequest = new SearchHandler.ExploreRequest(null, this);
		ServiceLocator.getInstance().getEventBus().post(hotwordsRequest);
	}

	/**
	 * Builds the idle list in group order: history, trending, then topics. Each group's title is
	 * added only when the group has items.
	 */
	public void onEventMainThread(SearchHandler.ExploreResponse response) {
		if (isInactive()) {
			return;
		}
		Log.v("jdoe", "SearchHotwordsTopicComplete."+response.success);
		if (response.success) {
			ClickTracker.trackEvent(SEARCH_DETAILS_PAGE,  "hotwords_visit",null);
			ClickTracker.trackScreen("hotwords_screen");
			
			Analytics.trackEvent("taglist", "visit");
			setEmptyVisible(false);
			
			HotwordsData hotwordsData = (HotwordsData) response.payload;
			List<String> groupNames = new ArrayList<String>();
			
			//history data
	        List<SearchListAdapter.SearchItem> history = buildHistoryItems(groupNames);
			
	        //hotwords data
			List<SearchListAdapter.SearchItem> hotItems;
			List<String> hotwords = hotwordsData.hotwords;
			if (hotwords != null) {
				if (hotwords.size() > 0) {
					hotItems = new ArrayList<SearchListAdapter.SearchItem>(2);
					groupNames.add(appContext.getString(R.string.search_hotwords_trending));
				} else {
					hotItems = null;
				}

				// Hotwords are paired two per item, the first as keyword and the second as label.
				// For example, five words give three items, and the last has no label. An empty
				// list skips the loop, so the null hotItems is never used.
				for (int i = 0; i < hotwords.size(); i+=2) {
					SearchItem item = new SearchItem();
					item.keyword = hotwords.get(i);

					if((i+1) < hotwords.size()) {
						item.label = hotwords.get(i+1);
					}

					hotItems.add(item);
				}
			} else {
				hotItems = null;
			}
			List<PlayTag> topicItems = hotwordsData.topics;
			if (topicItems!=null && topicItems.size()>0) {
				groupNames.add(appContext.getString(R.string.search_topic_title));
			}
			hotwordsAdapter = new SearchListAdapter();	
			hotwordsAdapter.setGroupTitles(groupNames);
			
			if (history!=null && history.size()>0) {
	            hotwordsAdapter.setHistoryItems(history);
			}
			if (hotItems!=null && hotItems.size()>0) {
	            hotwordsAdapter.setHotItems(hotItems);
            }
			if (topicItems!=null && topicItems.size()>0) {
	            hotwordsAdapter.setTopicItems(topicItems);
            }
			
			hotwordsList.setVisibility(View.VISIBLE);
			resultList.setVisibility(View.GONE);

			hotwordsList.setGroupIndicator(null);
			// Consuming group clicks keeps every group open; all groups are expanded right after
			// the adapter is set.
			hotwordsList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					return true;
				}
			});
			
			hotwordsList.setAdapter(hotwordsAdapter);			
			
			int groupCount = hotwordsAdapter.getGroupCount();

			for (int i = 0; i < groupCount; i++) {
				hotwordsList.expandGroup(i);
			}
		}
	}

	/**
	 * Packs up to the first four history entries two per item, keyword then label. Three entries
	 * give one full item and one with only a keyword; one entry gives a single keyword. Double
	 * quotes are turned back into single quotes, undoing refreshHistory.
	 */
	private List<SearchListAdapter.SearchItem> buildHistoryItems(List<String> groupNames) {
		List<SearchHistory> searchHistory = SearchHistoryDao.getSearchHistory();
		List<SearchListAdapter.SearchItem> historyItems = new ArrayList<SearchListAdapter.SearchItem>(2);
		SearchItem item;
		
		if (searchHistory.size() >=4) {
	        item = new SearchItem();
	        item.keyword = replaceDoubleQuotes(searchHistory.get(0).keywords);
	        item.label = replaceDoubleQuotes(searchHistory.get(1).keywords);
	        historyItems.add(item);

	        item = new SearchItem();
	        item.keyword = replaceDoubleQuotes(searchHistory.get(2).keywords);
	        item.label = replaceDoubleQuotes(searchHistory.get(3).keywords);
	        historyItems.add(item);
        } else {
            switch (searchHistory.size()) {
            case 0:
                // do nothing
                break;
            case 1:
                item = new SearchItem();
                item.keyword = replaceDoubleQuotes(searchHistory.get(0).keywords);
                historyItems.add(item);
                break;
            case 2:
                item = new SearchItem();
                item.keyword = replaceDoubleQuotes(searchHistory.get(0).keywords);
                item.label = replaceDoubleQuotes(searchHistory.get(1).keywords);
                historyItems.add(item);
                break;
            case 3:
                item = new SearchItem();
                item.keyword = replaceDoubleQuotes(searchHistory.get(0).keywords);
                item.label = replaceDoubleQuotes(searchHistory.get(1).keywords);
                historyItems.add(item);

                item = new SearchItem();
                item.keyword = replaceDoubleQuotes(searchHistory.get(2).keywords);
                historyItems.add(item);
                break;
            default:
                break;
            }
	    }
		// With an empty name list, the history title is just prepended. Otherwise, when the
		// current adapter has fewer than 3 groups, the adapter is rebuilt with the history title
		// first and set on the list here, and null is returned to tell the caller the update is
		// already done.
		if (searchHistory.size() > 0) {// if has no history then don't show it
			if (groupNames != null && groupNames.size() == 0) {
				groupNames.add(0, appContext.getString(R.string.search_divider_history));
			} else if(hotwordsAdapter != null && hotwordsAdapter.getGroupCount() < 3) {
				List<String> groupTitles = hotwordsAdapter.getGroupTitles();
				if(groupTitles == null || groupTitles.size() == 0
						|| !appContext.getString(R.string.search_divider_history).equals(groupTitles.get(0))) {//head title is not recent history
					groupTitles.add(0, appContext.getString(R.string.search_divider_history));
				}
				
				List<SearchListAdapter.SearchItem> hotitems = hotwordsAdapter.getHotItems();
				List<PlayTag> topicitems = hotwordsAdapter.getTopicItems();
				
				hotwordsAdapter = new SearchListAdapter();
				hotwordsAdapter.setGroupTitles(groupTitles);
				hotwordsAdapter.setHistoryItems(historyItems);
				hotwordsAdapter.setHotItems(hotitems);
				hotwordsAdapter.setTopicItems(topicitems);
				hotwordsList.setAdapter(hotwordsAdapter);
				
				int groupCount = hotwordsAdapter.getGroupCount();
				for (int i = 0; i < groupCount; i++) {
					hotwordsList.expandGroup(i);
				}
				return null;
			}
		}
		
		return historyItems;
    }
	
	 /**
	  * Reverses the quote swap made before saving; line must not be null.
	  */
	 public String replaceDoubleQuotes(String line) {
		
		 if (line.contains("\"")) {
			 line = line.replace("\"", "'");
		 }
	
		 return line;
	 }
	
	public void onEventMainThread(SearchHandler.HotwordsResponse response) {
		if (isInactive()) {
			return;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search_video_btn) {
		    // The action button acts only when it shows the cancel text: it hides the keyboard and
		    // posts an event asking the main activity to hide search.
		    if (actionButton.getText().equals(appContext.getString(R.string.cancel))) {
				hideKeyboard();
				MainActivity.SearchToggleEvent event = new MainActivity.SearchToggleEvent();
				event.visible = false;
				ServiceLocator.getInstance().getEventBus().post(event);
			}
		} else if (v.getId() == R.id.clear_btn) {
			clearSearchText(true);
        } else if (v.getId() == R.id.search_video_image) {
			triggerSearch();
		}
	}

	/**
	 * Setting empty text fires the text watcher, which shows cancel. searchState goes back to
	 * STATE_LOADING, so the next typing can show suggestions again.
	 */
	void clearSearchText(boolean showHotwords) {
		ClickTracker.trackEvent(SEARCH_DETAILS_PAGE,  "hotwords_visit",null);
		ClickTracker.trackScreen("hotwords_screen");
		ClickTracker.trackScreen("topic_screen");
		setEmptyVisible(false);
		inputEditText.setText("");
		clearButton.setVisibility(View.GONE);
		searchState = STATE_LOADING;
		if (showHotwords) {
			hotwordsList.setVisibility(View.VISIBLE);
		}
		if (suggestAdapter != null) {
		    suggestAdapter.setItems(null);
		}
	}

	/**
	 * Only API 29 and later allow reading the cursor drawable, so on older systems the cursor
	 * keeps its default color.
	 */
	void setCursorColor(boolean highlight) {
		if (inputEditText != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			Drawable cursor = inputEditText.getTextCursorDrawable();
			if (cursor != null) {
				cursor.setTint(highlight ? Color.parseColor("#f26090") : Color.WHITE);
			}
		}
	}

	/** Pull Refresh */
	@Override
	public void onRefresh() {
		if(!TextUtils.isEmpty(lastKeyword)){
			ClickTracker.trackEvent(SEARCH_DETAILS_PAGE,  "refresh", "search");
			Analytics.trackEvent("search", "refresh");
			loadSearchPage(lastKeyword, false);
		}
	}
	/** Pull Load more */
	@Override
	public void onLoadMore() {
		if (!TextUtils.isEmpty(lastKeyword)) {
			ClickTracker.trackEvent(SEARCH_DETAILS_PAGE,  "loadmore", "search");
			Analytics.trackEvent("search", "load");
			loadSearchPage(lastKeyword, true);
		}
	}

	/**
	 * Focus is always requested; the flag only controls whether the cursor is drawn.
	 */
	private void setInputFocus(boolean isFocus){
		if(inputEditText != null) {
			inputEditText.requestFocus();
			inputEditText.setCursorVisible(isFocus);
		}
	}
	
	/**
	 * Starts a search from the typed text. The first search of this fragment is logged with type
	 * -1 and later ones with type 8, and trackSearch stores that type for performSearch. Empty
	 * text does nothing.
	 */
	final void triggerSearch() {
		String keyword = inputEditText.getText().toString();
		if (!TextUtils.isEmpty(keyword)) {
			
			// Set before the request is posted, so any suggestion reply still in flight is
			// ignored.
			searching = true;
			searchState = STATE_LOADED;
            searchStartTime = System.currentTimeMillis();
            setInputFocus(false);
            setEmptyVisible(false);
			ClickTracker.trackEvent(SEARCH_DETAILS_PAGE,  "search_times", "");
			if(firstSearch) {
				firstSearch = false;
				trackSearch(keyword, -1);
				ClickTracker.trackEvent(SEARCH_DETAILS_PAGE,  "common_se_click", "");
			} else {
				trackSearch(keyword, 8);
				ClickTracker.trackEvent(SEARCH_DETAILS_PAGE,  "modify_click", "");
			}
			updateViewState(VIEW_LOADING);
			performSearch(keyword);
		}
	}

	/**
	 * Same as triggerSearch but without trackSearch, so the keyword and type set by the tapped
	 * item are used; only the first-search flag is cleared.
	 */
	private void searchFromHistory() {
		String keyword = inputEditText.getText().toString();
		if (!TextUtils.isEmpty(keyword)) {
			ClickTracker.trackEvent(SEARCH_DETAILS_PAGE,  "search_times", "");	
			searching = true;
			searchState = STATE_LOADED;
			if(firstSearch) {
				firstSearch = false;
			}
			searchStartTime = System.currentTimeMillis();
			setInputFocus(false);
			setEmptyVisible(false);
			updateViewState(VIEW_LOADING);
			performSearch(keyword);
		}
	}

	/**
	 * Inflates the empty view stub on first use and keeps it, so it is inflated only once; if the
	 * layout has no such stub, nothing happens and the next call looks again.
	 */
	private void setEmptyVisible(boolean visible) {
    	if (emptyStub == null) {
    		emptyStub = (ViewStub) findView(R.id.stub_search_empty);
    		if (emptyStub == null) return;
    		emptyStub.inflate();
    	}
    	
    	View emptyContainer = findView(R.id.search_stub_result);
    	if (emptyContainer != null) {
    		emptyContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    	}
    }

	final void showCancelButton() {
		actionButton.setVisibility(View.VISIBLE);
		actionButton.setText(R.string.cancel);
		searchImage.setVisibility(View.GONE);
	}

	final void showSearchButton() {
		actionButton.setVisibility(View.GONE);
		searchImage.setVisibility(View.VISIBLE);
	}
	
	void updateViewState(int state) {
	    switch (state) {
        case VIEW_HOTWORDS:
        case VIEW_LIST:
            progressBar.setVisibility(View.GONE);
            // A list holding only header and footer rows counts as empty. For example, one header
            // and one footer give a count of 2, so the hotwords list is shown instead.
            if (resultList.getCount() <= resultList.getHeaderViewsCount() + resultList.getFooterViewsCount()) {
                resultList.setVisibility(View.GONE);
                hotwordsList.setVisibility(View.VISIBLE);             
                break;
            }
            resultList.setVisibility(View.VISIBLE);
            hotwordsList.setVisibility(View.GONE);
            break;
        case VIEW_LOADING:
            progressBar.setVisibility(View.VISIBLE);
            resultList.setVisibility(View.GONE);
            hotwordsList.setVisibility(View.GONE);
            break;
        case VIEW_RESULT:
            progressBar.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
            hotwordsList.setVisibility(View.GONE);
            break;
        default:
            break;
        }
	}

	/**
	 * Single quotes are stored as double quotes. A null history list means buildHistoryItems
	 * already rebuilt and applied the adapter; otherwise the new items go into the current
	 * adapter, which is then told to refresh.
	 */
	private void refreshHistory(String keywords) {
		SearchHistory history = new SearchHistory();
		history.keywords = replaceSingleQuotes(keywords);//add for a single quote
			SearchHistoryDao.saveSearchKeyword(history);
			
		List<SearchItem> historyItems = buildHistoryItems(null);
		
		if(hotwordsAdapter != null && historyItems != null) {
            hotwordsAdapter.setHistoryItems(historyItems);
            hotwordsAdapter.notifyDataSetChanged();
        }
	}

    private String replaceSingleQuotes(String line){
		
		 if (line.contains("'")) {
			 line = line.replace("'", "\"");
		 }
		
		 return line;
	 }

	/**
	 * Clears saved history and rebuilds the idle list without it. The first group title is
	 * removed, which is taken to be the history title, and the other item lists are kept, so
	 * hotwords are not loaded again.
	 */
	public void onEventMainThread(SearchHistory history) {
		historyKeywords = null;
		SearchHistoryDao.clearSearchHistory();
		
		if(hotwordsAdapter != null) { //do not recall the load Hotwords 
			List<String> groupNames = hotwordsAdapter.getGroupTitles();
			groupNames.remove(0);
			
			
			List<SearchListAdapter.SearchItem> hotitems = hotwordsAdapter.getHotItems();
			List<PlayTag> topicitems = hotwordsAdapter.getTopicItems();
			
			hotwordsAdapter = new SearchListAdapter();	
			hotwordsAdapter.setGroupTitles(groupNames);
			hotwordsAdapter.setHistoryItems(null);
            hotwordsAdapter.setHotItems(hotitems);
            hotwordsAdapter.setTopicItems(topicitems);

            hotwordsList.setAdapter(hotwordsAdapter);
			int groupCount = hotwordsAdapter.getGroupCount();
			for (int i = 0; i < groupCount; i++) {
				hotwordsList.expandGroup(i);
			}
		}
	}

	/**
	 * If the fragment is not added or hidden, no need to update UI.
	 */
	private boolean isInactive() {
		// True when the fragment is detached or hidden, so reply handlers skip UI updates.
		return !isAdded() || isHidden();
	}

}
