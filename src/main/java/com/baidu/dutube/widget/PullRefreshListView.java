/*
 * Extends ListView with a pull-down refresh header and an automatic load-more footer. The header
 * is hidden by a negative top padding equal to its own height. Touch moves at the top of the list
 * shrink that padding and switch between pull and release states. Lifting past the full height
 * starts a refresh through OnRefreshListener. Scrolling to the last row shows the footer and
 * requests more data once. The caller ends each request with stopRefresh or stopLoadMore. The list
 * is its own scroll listener and forwards scroll events to any listener the caller sets.
 */
package com.baidu.dutube.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.musicplusvideos.R;

public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * IDLE hides the header and PULL means it is pulled less than its height. RELEASE means
     * lifting will refresh, and REFRESHING keeps the header fully shown until stopRefresh.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    /**
     * Finger travel is divided by this, so a 100px drag grows pullDistance by 50px.
     */
    private static final float PULL_RESISTANCE = 2.0f;

    private View headerView;
    private TextView headerText;
    private TextView headerTime;
    private View headerProgress;
    private View footerContent;
    /**
     * Measured once in init and used both as the hiding offset and as the release threshold.
     */
    private int headerHeight;

    private int state = STATE_IDLE;
    private float pullDistance;
    /**
     * A value of -1 means no gesture is being tracked, and it is reset on up or cancel.
     */
    private float lastY = -1;
    private int scrollState = SCROLL_STATE_IDLE;
    private boolean pullRefreshEnabled;
    private boolean loadMoreEnabled;
    /**
     * Keeps onLoadMore from firing again until stopLoadMore clears it.
     */
    private boolean loadingMore;

    private OnRefreshListener refreshListener;
    private OnScrollListener scrollListener;

    public PullRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(R.layout.pull_refresh_header, this, false);
        headerText = (TextView) headerView.findViewById(R.id.pull_refresh_text);
        headerTime = (TextView) headerView.findViewById(R.id.pull_refresh_time);
        headerProgress = headerView.findViewById(R.id.pull_refresh_progress);
        // An UNSPECIFIED measure before attachment gives the header's natural height.
        headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = headerView.getMeasuredHeight();
        setHeaderOffset(0);
        // Adding the header as not selectable keeps it from acting as a clickable list item, and
        // the footer below is added the same way.
        addHeaderView(headerView, null, false);

        View footerView = inflater.inflate(R.layout.pull_refresh_footer, this, false);
        footerContent = footerView.findViewById(R.id.pull_refresh_footer_content);
        addFooterView(footerView, null, false);

        // Goes through super because the override below only stores the caller's listener; without
        // this, load-more detection would never run.
        super.setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        // While a refresh runs, the header stays until stopRefresh.
        if (!enabled && state != STATE_REFRESHING) {
            resetHeader();
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        setPullRefreshEnabled(enabled);
    }

    public void setPullLoadEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (!enabled) {
            stopLoadMore();
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        setPullLoadEnabled(enabled);
    }

    public void stopRefresh() {
        // Only the refreshing state is ended, so a header in mid-pull is left alone.
        if (state == STATE_REFRESHING) {
            resetHeader();
        }
    }

    public void onRefreshComplete() {
        stopRefresh();
    }

    public void stopLoadMore() {
        loadingMore = false;
        footerContent.setVisibility(View.GONE);
    }

    public void onLoadMoreComplete() {
        stopLoadMore();
    }

    public void notifyLoadComplete() {
        stopRefresh();
        stopLoadMore();
    }

    public void setLastUpdateText(String text) {
        headerTime.setText(getContext().getString(R.string.last_update, text));
        headerTime.setVisibility(View.VISIBLE);
    }

    private void setHeaderOffset(float distance) {
        // Top padding is distance minus headerHeight. With headerHeight 120, a distance of 60
        // gives -60 and shows half the header, 0 hides it and 120 shows it all.
        headerView.setPadding(headerView.getPaddingLeft(), (int) distance - headerHeight,
                headerView.getPaddingRight(), headerView.getPaddingBottom());
    }

    private void resetHeader() {
        state = STATE_IDLE;
        pullDistance = 0;
        headerProgress.setVisibility(View.GONE);
        headerText.setText(R.string.pull_to_refresh);
        setHeaderOffset(0);
    }

    private void startRefresh() {
        state = STATE_REFRESHING;
        pullDistance = 0;
        headerProgress.setVisibility(View.VISIBLE);
        headerText.setText(R.string.refreshing);
        setHeaderOffset(headerHeight);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private boolean isAtTop() {
        // True when the header row is the first visible row and its top has not scrolled above the
        // list, or when the list has no children.
        return getFirstVisiblePosition() == 0
                && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pullRefreshEnabled || state == STATE_REFRESHING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // If the down event was missed, the first move sets the baseline, so dy is 0.
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // A pull starts only with a downward move at the top; once it has started, upward
                // moves shrink it back toward zero.
                if (isAtTop() && (pullDistance > 0 || dy > 0)) {
                    pullDistance = Math.max(0, pullDistance + dy / PULL_RESISTANCE);
                    setHeaderOffset(pullDistance);
                    // With headerHeight 120, a pullDistance of 119 gives PULL and 120 gives
                    // RELEASE.
                    int newState = pullDistance >= headerHeight ? STATE_RELEASE : STATE_PULL;
                    if (newState != state) {
                        state = newState;
                        headerText.setText(state == STATE_RELEASE
                                ? R.string.release_to_refresh : R.string.pull_to_refresh);
                    }
                    // The event is consumed while the header shows, so the list does not scroll
                    // under the finger.
                    if (pullDistance > 0) {
                        setSelection(0);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (pullDistance > 0) {
                    if (state == STATE_RELEASE) {
                        startRefresh();
                    } else {
                        resetHeader();
                    }
                    // Turning the up into a cancel stops ListView from treating the release as a
                    // tap on an item.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                } else if (state == STATE_PULL) {
                    resetHeader();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example with 1 header and 1 footer: totalItemCount 22, firstVisibleItem 15 and
        // visibleItemCount 7 reach 22 and trigger a load. The header/footer check skips an adapter
        // with no rows, and the scroll-state check ignores layout passes where no scroll is in
        // progress.
        if (loadMoreEnabled && !loadingMore && state != STATE_REFRESHING
                && scrollState != SCROLL_STATE_IDLE
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadingMore = true;
            footerContent.setVisibility(View.VISIBLE);
            if (refreshListener != null) {
                refreshListener.onLoadMore();
            }
        }
        // Forwarded on every call, whether or not a load started.
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
