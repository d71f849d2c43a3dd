/*
 * Turns finger moves and scroll stops into header and footer states of a ListView.
 * dispatchTouchEvent records where each gesture starts and reports its direction to the touch-move
 * listener. onTouchEvent turns a pull at the top into header padding and the pulling, release or
 * refreshing state, and onScrollStateChanged starts a page load at the footer. The single state
 * field is shared by both kinds of work, so a pull is ignored while a page loads and load-more
 * waits while the header is open; onRefreshComplete returns it to idle and redraws the footer.
 */
package com.dordatra.android.controller.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordatra.android.R;
import com.dordatra.android.utils.CommonUtils;

/**
 * ListView with pull-down refresh and load-more. The header hides behind a negative top padding of
 * headHeight and follows the finger at a third of its travel; released past headHeight it shows
 * the refreshing state and calls onRefresh. Scrolling to the footer calls onLoadMore while more
 * pages are expected. The screen ends either with onRefreshComplete (or one of its other names).
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Passed to OnTouchMoveListener: HEAD_TYPE for an upward finger move, FOOT_TYPE for a downward
     * one.
     */
    public static final int HEAD_TYPE = 1;
    public static final int FOOT_TYPE = 2;

    /**
     * One mode at a time: IDLE, PULLING and RELEASE follow the finger, REFRESHING shows the
     * header's progress and LOADING the footer's.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING = 4;

    private int state = STATE_IDLE;

    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean hasMore = true;
    /**
     * Set by setBottomLineShow; when true and no page is loading, updateFoot shows footEndText
     * without progress.
     */
    private boolean bottomLineShown = false;

    private View headView;
    private ImageView headArrow;
    private ProgressBar headProgress;
    private TextView headNotice;
    /**
     * 50dp in pixels; both the hidden header's negative padding and the pull distance past which a
     * release refreshes.
     */
    private int headHeight;

    private View footContent;
    private ProgressBar footProgress;
    private TextView footText;
    /**
     * Starts as the no_more_data string; setFootText replaces it.
     */
    private String footEndText;

    /**
     * Start of the current gesture; -1 while no gesture is tracked.
     */
    private float downY = -1;

    /**
     * Where the pull of the header starts: the last point of the gesture before the list reached
     * its top; -1 while no gesture is tracked.
     */
    private float pullStartY = -1;

    private OnRefreshListener refreshListener;
    private OnListScrollListener scrollListener;
    private OnTouchMoveListener touchMoveListener;

    public RefreshListView(Context context) {
        super(context);
        init();
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The list listens to its own scrolls so onScrollStateChanged can start load-more; a
        // screen's scroll callback goes through setOnListScrollListener, since a ListView keeps
        // only one OnScrollListener and setting another would replace this one.
        setOnScrollListener(this);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        headHeight = CommonUtils.dpToPx(50f, getContext());

        headView = LayoutInflater.from(getContext()).inflate(R.layout.list_refresh_head, null);
        headArrow = (ImageView) headView.findViewById(R.id.img_arrow);
        headProgress = (ProgressBar) headView.findViewById(R.id.progress);
        headNotice = (TextView) headView.findViewById(R.id.tv_notice);
        // A top padding of minus the header height pushes the header's content above the list's
        // top, so it takes no visible space until pulled.
        headView.setPadding(0, -headHeight, 0, 0);
        // The header is position 0, so getFirstVisiblePosition() == 0 in onTouchEvent means the
        // list is at its top.
        addHeaderView(headView, null, false);

        View footView = LayoutInflater.from(getContext()).inflate(R.layout.list_refresh_foot, null);
        footContent = footView.findViewById(R.id.layout_foot);
        footProgress = (ProgressBar) footView.findViewById(R.id.progress);
        footText = (TextView) footView.findViewById(R.id.tv_foot);
        footEndText = getContext().getString(R.string.no_more_data);
        // Only the content inside the footer is hidden; the footer row stays in the list, and
        // updateFoot shows it when needed.
        footContent.setVisibility(View.GONE);
        addFooterView(footView, null, false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The list sees every event here before onTouchEvent, so both gesture starts are set even
        // when a child row handles the down.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pullStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // When the down was not seen here, or an up or cancel has reset downY, the first
                // move becomes the start.
                if (downY < 0) {
                    downY = ev.getY();
                }
                // More than 20px up reports HEAD_TYPE, any move down FOOT_TYPE. The listener is
                // dropped once it returns true.
                if (touchMoveListener != null) {
                    // Example with downY 500: a move at 470 reports HEAD_TYPE (500 > 490), one at
                    // 485 reports nothing, one at 510 reports FOOT_TYPE.
                    if (downY > ev.getY() + 20) {
                        if (touchMoveListener.onTouchMove(HEAD_TYPE)) {
                            touchMoveListener = null;
                        }
                    } else if (downY < ev.getY()) {
                        if (touchMoveListener.onTouchMove(FOOT_TYPE)) {
                            touchMoveListener = null;
                        }
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // While rows above the header are scrolled off, the pull start moves with the
                // finger, so the pull is measured only from where the top was reached.
                if (pullStartY < 0 || getFirstVisiblePosition() != 0) {
                    pullStartY = ev.getY();
                }
                // During REFRESHING or LOADING moves fall through to the normal ListView scroll.
                if (refreshEnabled && downY >= 0 && getFirstVisiblePosition() == 0
                        && (state == STATE_IDLE || state == STATE_PULLING || state == STATE_RELEASE)) {
                    // Example with headHeight 150: a finger 240px below pullStartY gives pulled
                    // 80, padding -70 and PULLING; 450px gives 150, padding 0 and RELEASE.
                    float pulled = (ev.getY() - pullStartY) / 3f;
                    if (pulled > 0) {
                        headView.setPadding(0, (int) pulled - headHeight, 0, 0);
                        setHeadState(pulled >= headHeight ? STATE_RELEASE : STATE_PULLING);
                        // setSelection(0) keeps the growing header at the top, and returning true
                        // keeps ListView from also scrolling with this move.
                        setSelection(0);
                        return true;
                    } else if (state != STATE_IDLE) {
                        // Moving back above the start closes the header and returns to idle
                        // without a refresh.
                        headView.setPadding(0, -headHeight, 0, 0);
                        setHeadState(STATE_IDLE);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Both starts are cleared so the next gesture is measured afresh.
                downY = -1;
                pullStartY = -1;
                // The header stays open at padding 0 until the screen calls onRefreshComplete;
                // returning true keeps this up from reaching ListView's own handling.
                if (state == STATE_RELEASE) {
                    startRefresh();
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                    return true;
                } else if (state == STATE_PULLING) {
                    // Released short of headHeight: the header snaps closed and no refresh starts.
                    headView.setPadding(0, -headHeight, 0, 0);
                    setHeadState(STATE_IDLE);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The arrow shows only while pulling and turns 180 degrees once a release would refresh;
     * progress shows only while refreshing; IDLE leaves the notice text as it was, hidden behind
     * the negative padding.
     */
    private void setHeadState(int newState) {
        state = newState;
        headArrow.setVisibility(state == STATE_PULLING || state == STATE_RELEASE ? View.VISIBLE : View.GONE);
        headArrow.setRotation(state == STATE_RELEASE ? 180 : 0);
        headProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        if (state == STATE_PULLING) {
            headNotice.setText(R.string.pull_to_refresh);
        } else if (state == STATE_RELEASE) {
            headNotice.setText(R.string.release_to_refresh);
        } else if (state == STATE_REFRESHING) {
            headNotice.setText(R.string.refreshing);
        }
    }

    /**
     * LOADING takes priority over the end line; with neither, the footer content is hidden.
     */
    private void updateFoot() {
        if (state == STATE_LOADING) {
            footContent.setVisibility(View.VISIBLE);
            footProgress.setVisibility(View.VISIBLE);
            footText.setText(R.string.loading_more);
        } else if (bottomLineShown) {
            footContent.setVisibility(View.VISIBLE);
            footProgress.setVisibility(View.GONE);
            footText.setText(footEndText);
        } else {
            footContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Reaching the footer while idle loads the next page, once, until the screen completes.
        if (scrollState == SCROLL_STATE_IDLE && loadMoreEnabled && hasMore && state == STATE_IDLE
                && refreshListener != null && getAdapter() != null
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() >= getCount() - 1 - getFooterViewsCount()) {
            // The check above needs a data row: with ten rows getCount() is 12, header and footer
            // included, so the last visible position must reach 10, the last data row. LOADING is
            // set before calling the listener so further scroll stops and pulls are ignored until
            // onRefreshComplete.
            state = STATE_LOADING;
            updateFoot();
            refreshListener.onLoadMore();
        }
    }

    /**
     * Only the first visible position and visible count are forwarded; totalItemCount is dropped.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onListScroll(view, firstVisibleItem, visibleItemCount);
        }
    }

    /**
     * Shows the refreshing header without calling the listener; the caller loads by itself.
     */
    public void startRefresh() {
        // Padding 0 shows the header at full height, and setSelection(0) scrolls up so its
        // progress is seen.
        headView.setPadding(0, 0, 0, 0);
        setHeadState(STATE_REFRESHING);
        setSelection(0);
    }

    /**
     * Hides the header and footer progress and returns to idle.
     */
    public void onRefreshComplete() {
        // Ends either kind of work: setHeadState(STATE_IDLE) also clears LOADING, and updateFoot
        // then shows the end line or hides the footer content.
        headView.setPadding(0, -headHeight, 0, 0);
        setHeadState(STATE_IDLE);
        updateFoot();
    }

    /**
     * Turns pull-down refresh and load-more on or off.
     */
    public void setPullEnabled(boolean refreshEnabled, boolean loadMoreEnabled) {
        this.refreshEnabled = refreshEnabled;
        this.loadMoreEnabled = loadMoreEnabled;
    }

    // The screens call the same steps by several names.

    public void showRefreshing() {
        startRefresh();
    }

    public void startRefreshing() {
        startRefresh();
    }

    public void startHeaderRefreshing() {
        startRefresh();
    }

    public void showLoadingHeader() {
        startRefresh();
    }

    public void onComplete() {
        onRefreshComplete();
    }

    public void finishRefresh() {
        onRefreshComplete();
    }

    public void finishRefreshing() {
        onRefreshComplete();
    }

    public void stopRefresh() {
        onRefreshComplete();
    }

    public void stopRefreshing() {
        onRefreshComplete();
    }

    /**
     * A page load ends through the same reset as a refresh, since both use the one state field.
     */
    public void stopLoadMore() {
        onRefreshComplete();
    }

    public void completeLoad() {
        onRefreshComplete();
    }

    public void resetHeadView() {
        onRefreshComplete();
    }

    public void hideLoadingHeader() {
        onRefreshComplete();
    }

    public void setRefreshEnabled(boolean refreshEnabled, boolean loadMoreEnabled) {
        setPullEnabled(refreshEnabled, loadMoreEnabled);
    }

    public void setPullMode(boolean refreshEnabled, boolean loadMoreEnabled) {
        setPullEnabled(refreshEnabled, loadMoreEnabled);
    }

    public void setPullToRefresh(boolean refreshEnabled, boolean loadMoreEnabled) {
        setPullEnabled(refreshEnabled, loadMoreEnabled);
    }

    public void setRefreshModes(boolean refreshEnabled, boolean loadMoreEnabled) {
        setPullEnabled(refreshEnabled, loadMoreEnabled);
    }

    public void initSupportFun(boolean refreshEnabled, boolean loadMoreEnabled) {
        setPullEnabled(refreshEnabled, loadMoreEnabled);
    }

    /**
     * False stops load-more until it is set back to true.
     */
    public void setHasMore(boolean hasMore) {
        // Read only when a scroll settles; a load already running still ends through
        // onRefreshComplete.
        this.hasMore = hasMore;
    }

    /**
     * Shows the footer's end line (footText) while no page is loading.
     */
    public void setBottomLineShow(boolean show) {
        bottomLineShown = show;
        // During a load the footer keeps its progress; the new setting shows when
        // onRefreshComplete calls updateFoot.
        if (state != STATE_LOADING) {
            updateFoot();
        }
    }

    public void setFootText(String text) {
        footEndText = text;
        // The new text shows now, or once the running load ends.
        if (state != STATE_LOADING) {
            updateFoot();
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnListScrollListener(OnListScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setTouchMoveListener(OnTouchMoveListener listener) {
        // The list drops the listener after it returns true, so a screen that wants further
        // reports must set it again.
        this.touchMoveListener = listener;
    }

    public interface OnRefreshListener {
        /**
         * The header was pulled past its height and released.
         */
        void onRefresh();

        /**
         * The list was scrolled to its footer.
         */
        void onLoadMore();
    }

    public interface OnListScrollListener {
        void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount);
    }

    /**
     * Returning true removes the listener.
     */
    public interface OnTouchMoveListener {
        boolean onTouchMove(int direction);
    }

    public interface OnRefreshHeightChangeListener {
        void onHeightChanged(int height);
    }

    public interface OnScrollStateListener {
        void onScrollStateChanged(int scrollState);

        void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount, int scrollState);
    }
}
