/*
 * Adds pull-to-refresh at both ends of a ListView and, when openSlide is set, horizontal swiping
 * of rows. Each constructor makes this view its own scroll listener and adds the header and
 * footer. On every down, move and lift, dispatchTouchEvent updates currentState and pullDirection,
 * calls setRefreshPadding to move the header or footer, and fires onRefresh or onLoadMore.
 * onInterceptTouchEvent reads the same state, so rows stop getting events once a pull or slide
 * begins. onScroll re-arms canDownRefresh and canUpRefresh, and a pull cannot start until they are
 * set.
 */
package com.dordatra.android.controller.custom;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dordatra.android.utils.CommonUtils;

/**
 * ListView whose header and footer are hidden behind a negative padding of headHeight and revealed
 * by pulling down or up. With openSlide set, horizontal swipes go to MultiSideslipView rows instead. Touch
 * handling is a state machine over currentState and pullDirection, run in dispatchTouchEvent
 * before children see the event.
 */
public class GoodsInfoListView extends ListView implements
        AbsListView.OnScrollListener {

    /**
     * A pull moves from IDLE to PULLING, to RELEASE once the damped distance reaches headHeight,
     * then to REFRESHING on lift. SLIDING marks a row slide. SLIDE_BACK marks a gesture that is
     * neither a pull nor a row slide.
     */
    protected static final int STATE_IDLE = 1;
    protected static final int STATE_PULLING = 2;
    protected static final int STATE_RELEASE = 3;
    protected static final int STATE_REFRESHING = 4;
    protected static final int STATE_SLIDING = 5;
    protected static final int STATE_SLIDE_BACK = 6;

    /**
     * Tells which end or action the current gesture belongs to. It falls back to DIRECTION_HEAD
     * whenever a slide ends.
     */
    protected static final int DIRECTION_HEAD = 1;
    protected static final int DIRECTION_FOOT = 2;
    protected static final int DIRECTION_SLIDE = 3;

    /**
     * Type codes passed to the touch-move listener: HEAD_TYPE when the finger is more than 20px
     * above its down point, FOOT_TYPE when it is below it.
     */
    public static final int HEAD_TYPE = 1;
    public static final int FOOT_TYPE = 2;

    protected RefreshListView.OnRefreshListener refreshListener;

    /**
     * The row currently swiped open. It receives forwarded events and is closed when a later down
     * lands on a different row.
     */
    private MultiSideslipView openedSlideView;

    /**
     * When false, a head pull neither moves the header nor calls onRefresh; the pull goes to
     * downPullListener instead.
     */
    private boolean headPullEnabled = true;
    protected boolean footPullEnabled = true;

    /**
     * Set true by every onScroll callback, and canDownRefresh also after each head gesture ends. A
     * pull can start only when its flag is set.
     */
    protected boolean canDownRefresh = false;
    protected boolean canUpRefresh = false;
    protected int currentState = STATE_IDLE;
    protected int pullDirection = DIRECTION_HEAD;

    private RefreshListView.OnTouchMoveListener touchMoveListener;

    public View headView;
    private View footView;
    private ImageView headArrow;
    private ImageView footArrow;

    /**
     * 45dp in pixels. It is both the hidden offset of the header and footer and the damped travel
     * a pull needs to reach RELEASE.
     */
    protected int headHeight;

    /**
     * When true, the foot arrow stays hidden and a foot REFRESHING resets the footer instead of
     * opening it.
     */
    private boolean footArrowHidden = false;

    /**
     * Cleared when onRefresh fires, so it fires once per gesture, and set again on lift. While it
     * is clear, setRefreshPadding leaves the header where it is.
     */
    private boolean allowHeadRefresh = true;

    /**
     * Where the gesture went down. A lift resets both to 0, and the move handler treats 0,0 as not
     * yet recorded.
     */
    private float touchY;
    private float touchX;

    /**
     * Where a head pull starts: the last point of the gesture before the list reached its top.
     */
    private float pullStartY;

    private boolean openSlide;

    public boolean isOpenSlide() {
        return openSlide;
    }

    public void setOpenSlide(boolean openSlide) {
        this.openSlide = openSlide;
    }

    private RefreshListView.OnRefreshHeightChangeListener heightChangeListener;
    private OnDownPullListener downPullListener;
    private OnListScrollListener scrollListener;
    private RefreshListView.OnScrollStateListener scrollStateListener;

    public void setPullEnabled(boolean headEnabled, boolean footEnabled) {
        this.headPullEnabled = headEnabled;
        this.footPullEnabled = footEnabled;
    }

    public void setOnRefreshListener(RefreshListView.OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * All three constructors do the same setup. Overscroll is turned off because pulls are shown
     * through padding rather than by scrolling past the ends.
     */
    public GoodsInfoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnScrollListener(this);
        setSelector(com.dordatra.android.R.color.transparent);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        initHeadView();
    }

    public GoodsInfoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
        setSelector(com.dordatra.android.R.color.transparent);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        initHeadView();
    }

    public GoodsInfoListView(Context context) {
        super(context);
        setOnScrollListener(this);
        setSelector(com.dordatra.android.R.color.transparent);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        initHeadView();
    }

    protected void initHeadView() {
        // For example, 135px at density 3.
        headHeight = CommonUtils.dpToPx(45.0F, getContext());
        headView = LayoutInflater
                .from(getContext()).inflate(
                        com.dordatra.android.R.layout.list_head_goods_info, null);
        headArrow = (ImageView) headView.findViewById(com.dordatra.android.R.id.img_arrow);
        headView.findViewById(com.dordatra.android.R.id.tv_notice).setVisibility(View.GONE);
        // A negative top padding as tall as the header keeps it above the first row until a pull
        // changes the padding.
        headView.setPadding(0, -1 * headHeight, 0, 0);
        // Once header and footer views are added, getAdapter returns ListView's wrapper, whose
        // count includes them. The foot-pull check relies on this.
        addHeaderView(headView);
        // Runs after headHeight is set, because the footer padding uses it.
        initFootView();
    }

    public void setHeadViewBg(int bgRes) {
        if (headView != null) {
            headView.setBackgroundResource(bgRes);
        }
    }

    public void initFootView() {
        footView = LayoutInflater.from(getContext()).inflate(
                com.dordatra.android.R.layout.goods_info_footer_view, null);
        footArrow = (ImageView) footView.findViewById(com.dordatra.android.R.id.img_arrow);
        // Hides the footer below the last row in the same way as the header.
        footView.setPadding(0, 0, 0, -1 * headHeight);
        addFooterView(footView);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Handles every touch before ListView or the rows see it. The slide paths return false
        // without passing the event on to the list.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Taken on every down, even during a refresh, and then moved with the finger for
                // as long as the first row is off screen.
                pullStartY = ev.getY();
                // The down point is kept only when idle. In other states touchX and touchY stay as
                // the last lift left them (0,0).
                if (currentState == STATE_IDLE) {
                    touchY = ev.getY();
                    touchX = ev.getX();
                } else if (openSlide && currentState == STATE_SLIDING) {
                    // pointToPosition returns an adapter position, so subtracting the first
                    // visible position gives a child index. A point on no row gives a negative
                    // index, and getChildAt then returns null.
                    View currentView = getChildAt(pointToPosition(
                            (int) ev.getX(), (int) ev.getY())
                            - getFirstVisiblePosition());
                    touchY = ev.getY();
                    touchX = ev.getX();
                    // A down on another row closes the open one and ends the slide. A down on the
                    // open row hands it the event so it can keep dragging.
                    if (openedSlideView != null
                            && openedSlideView != currentView) {
                        openedSlideView.closeMenu();
                        currentState = STATE_IDLE;
                        pullDirection = DIRECTION_HEAD;
                    } else if (openedSlideView != null) {
                        openedSlideView.setLastTouch(touchX, touchY);
                        openedSlideView.onTouchEvent(ev);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                allowHeadRefresh = true;
                if (pullDirection == DIRECTION_HEAD) {
                    // Past the threshold, a head pull stays open in REFRESHING. onRefresh has
                    // already fired during the move. With head pull disabled, the header is reset
                    // and the listener is told instead.
                    if (currentState == STATE_RELEASE) {
                        if (headPullEnabled) {
                            currentState = STATE_REFRESHING;
                            updateStateView();
                        } else {
                            resetHeadView();
                            if (downPullListener != null) {
                                downPullListener.onPullStart();
                            }
                        }
                    } else if (currentState != STATE_REFRESHING) {
                        resetHeadView();
                        if (!headPullEnabled && downPullListener != null) {
                            downPullListener.onPullStart();
                        }
                    }

                    canDownRefresh = true;
                } else if (pullDirection == DIRECTION_FOOT) {
                    if (currentState == STATE_RELEASE) {
                        currentState = STATE_REFRESHING;
                        updateStateView();
                    } else if (currentState != STATE_REFRESHING) {
                        // resetHeadView restores the footer here because pullDirection is
                        // DIRECTION_FOOT.
                        resetHeadView();
                    }
                } else if (openSlide && pullDirection == DIRECTION_SLIDE) {
                    if (openedSlideView != null) {
                        // The result of settle decides whether slide state survives the lift:
                        // false returns to idle. The up goes to the row, not the list, and touchX
                        // and touchY are not reset on this path.
                        if (!openedSlideView.settle()) {
                            currentState = STATE_IDLE;
                            pullDirection = DIRECTION_HEAD;
                        }
                        openedSlideView.onTouchEvent(ev);
                        return false;
                    } else {
                        currentState = STATE_IDLE;
                        pullDirection = DIRECTION_HEAD;
                    }
                }
                touchX = 0f;
                touchY = 0f;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMoveListener != null) {
                    // Worked case: down at y=300. A move to 270 gives 290, which is less than 300,
                    // so HEAD_TYPE is reported. A move to 285 reports nothing, and a move to 301
                    // reports FOOT_TYPE. A true return drops the listener.
                    float pullDistance = ev.getY() + 20;
                    if (touchY > ev.getY() && touchY > pullDistance) {
                        Log.d("OnListViewTouchListener", "touchY:" + touchY + ",current:" + pullDistance);
                        if (touchMoveListener.onTouchMove(HEAD_TYPE)) {
                            touchMoveListener = null;
                        }
                    } else if (touchY < ev.getY() && touchY < pullDistance) {
                        Log.d("OnListViewTouchListener", "touchY:" + touchY + ",current:" + pullDistance);
                        if (touchMoveListener.onTouchMove(FOOT_TYPE)) {
                            touchMoveListener = null;
                        }
                    }
                }
                float currentY = ev.getY();
                float currentX = ev.getX();
                // While the first row is off screen the pull start follows the finger, so a head
                // pull measures only the travel made after the list reached its top.
                if (getFirstVisiblePosition() != 0) {
                    pullStartY = currentY;
                }
                if (currentState == STATE_IDLE || currentState == STATE_SLIDE_BACK) {
                    // Horizontal travel over 5px that is larger than the vertical travel makes
                    // this a slide. Without openSlide it becomes SLIDE_BACK and ListView scrolls
                    // as usual.
                    if (Math.abs(currentX - touchX) > 5
                            && Math.abs(currentX - touchX) > Math
                            .abs(currentY - touchY)) {// x变化大于Y
                        if (openSlide) {
                            currentState = STATE_SLIDING;
                            pullDirection = DIRECTION_SLIDE;
                            View currentView = getChildAt(pointToPosition(
                                    (int) touchX, (int) touchY)
                                    - getFirstVisiblePosition());
                            if (currentView != null
                                    && currentView instanceof MultiSideslipView) {
                                // A row that is not a MultiSideslipView leaves openedSlideView as
                                // it was.
                                openedSlideView = (MultiSideslipView) currentView;
                            }
                        } else {
                            currentState = STATE_SLIDE_BACK;
                        }
                    } else if ((footPullEnabled && canUpRefresh || canDownRefresh)) {// y变化大于x，下拉或上拉
                        // A start point of 0,0 means none was taken on down, so this move becomes
                        // the start.
                        if (touchX == 0f && touchY == 0f) {
                            touchX = ev.getX();
                            touchY = ev.getY();
                        }
                        // More than 5px down while the first row is visible starts a head pull.
                        if (currentY > touchY + 5 && canDownRefresh && getFirstVisiblePosition() == 0) {
                            pullDirection = DIRECTION_HEAD;
                            currentState = STATE_PULLING;
                            updateStateView();
                        } else if (getAdapter() != null && currentY + 5 < touchY && canUpRefresh
                                && footPullEnabled && getLastVisiblePosition() >= getAdapter().getCount() - 1) {
                            pullDirection = DIRECTION_FOOT;
                            currentState = STATE_PULLING;
                            updateStateView();
                        }
                    } else {
                        // SLIDE_BACK is handled like IDLE above, so later moves in the same
                        // gesture are tested again.
                        currentState = STATE_SLIDE_BACK;
                    }
                }

                float distance = Math.abs(currentY - touchY);
                // Head pulls measure from pullStartY. With headHeight 135px, a finger 300px past
                // it damps to 100 and stays PULLING; at 405px it damps to 135 and becomes RELEASE.
                if (pullDirection == DIRECTION_HEAD && currentY > pullStartY) {// 下拉顶部
                    distance = currentY - pullStartY;
                    if (currentState == STATE_PULLING || currentState == STATE_RELEASE) {
                        if (dampDistance(distance) < headHeight) {
                            currentState = STATE_PULLING;
                        } else {
                            currentState = STATE_RELEASE;
                            if (refreshListener != null) {
                                if (pullDirection == DIRECTION_FOOT) {
                                    canUpRefresh = false;
                                    refreshListener.onLoadMore();
                                } else if (pullDirection == DIRECTION_HEAD && headPullEnabled && allowHeadRefresh) {
                                    allowHeadRefresh = false;
                                    refreshListener.onRefresh();
                                }
                            }
                        }
                        setRefreshPadding(distance);
                    }
                } else if (pullDirection == DIRECTION_FOOT && currentY < touchY) {// 上拉尾部
                    if (currentState == STATE_PULLING || currentState == STATE_RELEASE) {
                        if (dampDistance(distance) < headHeight) {
                            currentState = STATE_PULLING;
                        } else {
                            currentState = STATE_RELEASE;
                            if (refreshListener != null) {
                                if (pullDirection == DIRECTION_FOOT && canUpRefresh) {
                                    // Clearing canUpRefresh stops onLoadMore repeating on later
                                    // moves until onScroll sets the flag again.
                                    canUpRefresh = false;
                                    refreshListener.onLoadMore();
                                } else if (pullDirection == DIRECTION_HEAD && headPullEnabled) {
                                    allowHeadRefresh = false;
                                    refreshListener.onRefresh();
                                }
                            }
                        }
                        setRefreshPadding(distance);
                    }
                }

                // During a slide, each move goes to the row under the down point and the list
                // itself does not scroll.
                if (openSlide && currentState == STATE_SLIDING && pullDirection == DIRECTION_SLIDE) {// 侧滑
                    View currentView = getChildAt(pointToPosition(
                            (int) touchX, (int) touchY)
                            - getFirstVisiblePosition());
                    if (currentView != null) {
                        currentView.onTouchEvent(ev);
                    }
                    return false;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A slide in progress is intercepted so the list keeps receiving it.
        if (openSlide && currentState == STATE_SLIDING) {//侧滑
            return true;
        }

        // In PULLING, RELEASE or REFRESHING the list takes every event from its rows. Only IDLE
        // and SLIDE_BACK leave the choice to ListView.
        if (currentState == STATE_SLIDE_BACK
                || currentState == STATE_IDLE) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        Log.d("onScroll", "onScroll->" + firstVisibleItem);
        // Every scroll callback re-arms both pull directions.
        canDownRefresh = true;
        canUpRefresh = true;

        if (scrollListener != null) {
            scrollListener.onListScroll(view, firstVisibleItem, visibleItemCount);
        }


    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        Log.d("onScrollStateChanged", "scrollState:" + scrollState);

        if (scrollStateListener != null) {
            scrollStateListener.onScrollStateChanged(scrollState);
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
                                   int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX,
                                   int maxOverScrollY, boolean isTouchEvent) {
        // Vertical overscroll is forced to 0 and the call is always marked as not coming from
        // touch, so the list is never offset past its ends.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                scrollRangeX, scrollRangeY, maxOverScrollX, 0, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    /**
     * update head view state
     */
    protected void updateStateView() {
        // Sets arrow visibility and, for REFRESHING, opens the matching end; the padding during a
        // pull comes from setRefreshPadding. A foot REFRESHING with the arrow hidden resets
        // instead of opening.
        switch (currentState) {
            case STATE_IDLE:

                break;
            case STATE_PULLING:
                if (pullDirection == DIRECTION_HEAD) {
                    headArrow.setVisibility(View.VISIBLE);
                } else if (!footArrowHidden) {
                    footArrow.setVisibility(View.VISIBLE);
                }
                break;
            case STATE_RELEASE:
                if (pullDirection == DIRECTION_HEAD) {
                    headArrow.setVisibility(View.GONE);
                } else if (!footArrowHidden) {

                }
                break;
            case STATE_REFRESHING:
                if (pullDirection == DIRECTION_HEAD) {
                    beginHeadRefresh();
                    if (refreshListener != null) {

                    }
                } else if (!footArrowHidden) {
                    beginFootRefresh();
                    if (refreshListener != null) {

                    }
                } else {
                    resetHeadView();
                }
                break;
        }
    }

    public void setOnRefreshHeightChangeListener(
            RefreshListView.OnRefreshHeightChangeListener listener) {
        this.heightChangeListener = listener;
    }

    /**
     * One third of the finger travel, so a damped value of headHeight needs three times headHeight
     * of movement.
     */
    private float dampDistance(float distance) {
        return distance / 3f;
    }

    /**
     * Takes the raw finger travel, refreshes arrow visibility, then applies the damped value to
     * whichever end is being pulled.
     */
    protected void setRefreshPadding(float distancef) {
        updateStateView();
        float des = dampDistance(distancef);
        if (pullDirection == DIRECTION_HEAD && canDownRefresh) {
            if (allowHeadRefresh) {
                // Keeps the list at its first row so the header stays in view as its padding
                // grows.
                setSelection(0);
                if (headPullEnabled) {
                    // The padding starts at the damped distance, so as soon as the pull begins the
                    // header is fully shown, plus that extra space.
                    headView.setPadding(0, (int) des, 0, 0);
                    Matrix matrix = new Matrix();
                    // The arrow turns from -180 degrees with no pull to 0 at headHeight; half of
                    // headHeight gives -90. Past headHeight the positive angle is clamped to 0.
                    float angle = -180 * (1 - des / (float) headHeight);
                    matrix.setRotate(angle > 0 ? 0 : angle,
                            headArrow.getWidth() / 2,
                            headArrow.getHeight() / 2);
                    headArrow.setImageMatrix(matrix);
                    if (heightChangeListener != null) {
                        // Reports the header's visible height: headHeight plus the damped pull.
                        heightChangeListener.onHeightChanged(headHeight + (int) des);
                    }
                } else if (downPullListener != null) {
                    Log.d("setRefreshPadding", "des:" + des + ",canDownRefresh:" + canDownRefresh);
                    // With head pull disabled, the damped distance goes to the listener and the
                    // header stays put.
                    downPullListener.onPulling(des);
                }
            }
        } else if (pullDirection == DIRECTION_FOOT && canUpRefresh) {
            if (getAdapter() != null)
                setSelection(getAdapter().getCount());
            // The bottom padding rises from -headHeight toward 0, and past it, as the damped
            // distance grows.
            footView.setPadding(0, 0, 0, (int) (-1 * headHeight + des));
            Matrix matrix = new Matrix();
            // The angle is -180 times des over headHeight, clamped at -180: half of headHeight
            // gives -90, and headHeight or more gives -180.
            float angle = des
                    / headHeight * -180;
            matrix.setRotate(angle < -180 ? -180 : angle,
                    footArrow.getWidth() / 2,
                    footArrow.getHeight() / 2);
            footArrow.setImageMatrix(matrix);
        }
    }

    /**
     * set the listener of downing pull
     *
     * @param listener
     */
    public void setOnDownPullListener(OnDownPullListener listener) {
        this.downPullListener = listener;
    }

    /**
     * reset head view height
     */
    public void resetHeadView() {

        // Which end to reset is decided from the pull direction and header padding. Unless the
        // last pull was a foot pull, a top padding above -headHeight means
        // the head was in use. With head pull enabled, the header stays shown at padding 0.
        if (heightChangeListener != null) {
            // The listener hears a height of 0 before either end is reset.
            heightChangeListener.onHeightChanged(0);
        }
        if (pullDirection != DIRECTION_FOOT && headView.getPaddingTop() > (-1 * headHeight)) {// 头部
            if (!headPullEnabled) {
                headView.setPadding(0, -1 * headHeight, 0, 0);
            } else {
                headView.setPadding(0, 0, 0, 0);
            }
            // Only currentState returns to IDLE; pullDirection keeps its value until the next
            // gesture sets it.
            currentState = STATE_IDLE;
        } else {// 尾部
            footView.setPadding(0, 0, 0, (-1 * headHeight));
            currentState = STATE_IDLE;
            if (!footArrowHidden) {
                footArrow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Animates the given view's top padding from 0 to -headHeight over 300ms, then returns to IDLE
     * and shows the head arrow again.
     */
    private void animateBack(final View view) {
        Animation anim = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation t) {
                int param = (int) (headHeight * interpolatedTime * -1);
                view.setPadding(0, param, 0, 0);
            }
        };
        anim.setDuration(300);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                currentState = STATE_IDLE;
                headArrow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(anim);
    }

    /**
     * begin head refresh
     */
    public void beginHeadRefresh() {
        // The header stays fully shown. A lift does not leave REFRESHING, so the header stays open
        // until resetHeadView or animateBack sets the state back to IDLE.
        headView.setPadding(0, 0, 0, 0);
        currentState = STATE_REFRESHING;
        headArrow.setVisibility(View.GONE);
    }

    public void setHeadPadding(int param) {
        headView.setPadding(0, param, 0, 0);
    }

    /**
     * begin foot refresh
     */
    public void beginFootRefresh() {
        // Same as beginHeadRefresh, for the footer's bottom padding and arrow.
        footView.setPadding(0, 0, 0, 0);
        currentState = STATE_REFRESHING;
        footArrow.setVisibility(View.GONE);
    }

    public void setOnListScrollListener(OnListScrollListener listener) {
        scrollListener = listener;
    }

    public int getHeadTop() {
        return headView.getTop();
    }

    public static interface OnHeadPositionListener {
        void onHeadPosition(int top);
    }

    public static interface OnTouchDirectionListener {
        boolean onTouchDirection(int type);
    }

    /**
     * The interface of the listening listview scroll
     */
    public static interface OnListScrollListener {
        void onListScroll(AbsListView view, int firstVisibleItem,
                          int visibleItemCount);
    }

    /**
     * The interface of the listening refresh
     */
    public static interface OnPullRefreshListener {

        /**
         * refresh head
         */
        void onHeadRefresh();

        /**
         * refresh foot
         */
        void onFootRefresh();
    }

    /**
     * The interface of the listening down pull
     */
    public static interface OnDownPullListener {

        /**
         * the pull is going to start
         */
        void onPullStart();

        /**
         * refresh head
         *
         * @param data the drag back
         */
        void onPulling(float data);
    }

    public static interface OnRefreshStateListener {
        void onRefreshState(int state);
    }

    /**
     * A listener whose onTouchMove returns true is dropped after that call and must be set again
     * to receive later moves.
     */
    public void setTouchMoveListener(RefreshListView.OnTouchMoveListener touchMoveListener) {
        this.touchMoveListener = touchMoveListener;
    }

    public void setOnListScrollStateListener(RefreshListView.OnScrollStateListener scrollStateListener) {
        this.scrollStateListener = scrollStateListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
