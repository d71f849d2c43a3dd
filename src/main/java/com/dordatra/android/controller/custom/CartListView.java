/*
 * Extends ListView with pull-down header refresh and pull-up footer load, driven by one status
 * field that the touch handlers move through PULL, READY and LOADING states. dispatchTouchEvent
 * records where a gesture starts and, once the finger passes a 20 px slop, picks either a left
 * swipe or a pull through checkPullDirection. onInterceptTouchEvent then keeps the gesture away
 * from rows, and onTouchEvent turns finger travel into header or footer padding and calls the
 * RefreshListener on release. setPadding and updateViewsForStatus redraw the indicator views for
 * the current status. Rows holding a MultiListView can be marked active through setCurrentStatus,
 * and a touch down elsewhere closes them and swallows the rest of that gesture.
 */
package com.dordatra.android.controller.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dordatra.android.R;
import com.dordatra.android.utils.CommonUtils;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class CartListView extends ListView implements AbsListView.OnScrollListener {
    private static final String TAG = "CartListView";

    /**
     * A PULL state means the resisted drag is still below refreshHeight. READY means it has
     * reached refreshHeight, so a release starts loading. LOADING means the listener was called,
     * and the indicator stays fully shown until finishRefresh.
     */
    private static final int STATE_HEADER_PULL = 1;
    private static final int STATE_HEADER_READY = 2;
    private static final int STATE_FOOTER_PULL = 3;
    private static final int STATE_FOOTER_READY = 4;
    private static final int STATE_HEADER_LOADING = 5;
    private static final int STATE_FOOTER_LOADING = 6;

    /**
     * Set from outside through setCurrentStatus. While the list is in this state, a touch down on
     * a row whose MultiListView is not also active starts a reset instead of a normal gesture.
     */
    public static final int STATE_CHILD_ACTIVE = 7;
    public static final int STATE_IDLE = 0;
    /**
     * Set only by resetChildLists. Every event of the current gesture is then consumed until up or
     * cancel returns the list to IDLE.
     */
    private static final int STATE_RESETTING = 8;
    /**
     * Entered on a leftward move with dx > dy when horizontal swipes are enabled. Later moves then
     * reach the children with no pull checks.
     */
    public static final int STATE_HORIZONTAL = 9;
    private View headerView;
    private GifImageView headerGifView;
    private GifDrawable headerGifDrawable;
    private ImageView headerIconView;
    private View footerView;
    private GifImageView footerGifView;
    private GifDrawable footerGifDrawable;
    private ImageView footerIconView;
    private float downX,downY;
    /**
     * Where a header pull starts: the last point of the gesture before the list reached its top.
     */
    private float pullStartY;
    private int status = STATE_IDLE;
    private boolean headerEnabled;
    private boolean footerEnabled;
    private boolean horizontalEnabled;
    /**
     * Resisted drag distance in pixels needed to reach READY, and the padding that pushes an idle
     * header or footer out of view. It is set in enableRefresh, so it stays 0 before that call.
     */
    private int refreshHeight;
    private MultiListView.RefreshListener refreshListener;

    public CartListView(Context context) {
        this(context,null);
    }

    public CartListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CartListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The list listens to its own scrolling. The transparent selector removes the row press
     * highlight, and disabling over-scroll keeps the edge effect from running alongside the pull
     * indicators.
     */
    private void initView(){
        setOnScrollListener(this);
        setSelector(android.R.color.transparent);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setFooterDividersEnabled(false);
        setHeaderDividersEnabled(false);
    }

    /**
     * Must be called before setAdapter, otherwise it throws. The refresh header and footer are
     * added here as list header and footer views.
     */
    public void enableRefresh(boolean header,boolean footer,boolean horizontal){
        if (getAdapter() != null){
            throw new RuntimeException("initSupportFun must before setAdapter!");
        }
        this.headerEnabled = header;
        this.footerEnabled = footer;
        this.horizontalEnabled = horizontal;
        this.refreshHeight = CommonUtils.dpToPx(50.0F,getContext());
        if (header){
            addRefreshHeader();
        }
        if (footer){
            addRefreshFooter();
        }
    }

    private void addRefreshHeader(){
        // Only adds one when no refresh header exists yet, so repeated calls do not stack headers.
        if (headerView == null) {
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_refresh_head, null);
            headerGifView = (GifImageView) headerView.findViewById(R.id.img_gif);
            headerGifDrawable = (GifDrawable) headerGifView.getDrawable();
            // A loop count of 0 makes the GIF repeat without end while it is started. The cast
            // assumes the layout's img_gif view holds a GifDrawable.
            headerGifDrawable.setLoopCount(0);
            headerIconView = (ImageView) headerView.findViewById(R.id.img_icon);
            // Negative top padding of refreshHeight shifts the header content up by that much.
            // setPadding later shrinks this offset as the user pulls.
            int h = refreshHeight * -1;
            headerView.setPadding(0, h, 0, 0);
            addHeaderView(headerView);
        }
    }

    private void addRefreshFooter(){
        // Adds the refresh footer only when the list has no footer views at all, counting any
        // added elsewhere.
        if (getFooterViewsCount() <= 0) {
            footerView = LayoutInflater.from(getContext()).inflate(R.layout.view_refresh_head, null);
            footerGifView = (GifImageView) footerView.findViewById(R.id.img_gif);
            footerGifDrawable = (GifDrawable)footerGifView.getDrawable();
            footerGifDrawable.setLoopCount(0);
            footerIconView = (ImageView) footerView.findViewById(R.id.img_icon);
            int f = refreshHeight * -1;
            footerView.setPadding(0, 0, 0, f);
            addFooterView(footerView);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public void setCurrentStatus(int currentStatus) {
        status = currentStatus;
    }

    public int getCurrentStatus(){
        return status;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every branch that returns early skips super.dispatchTouchEvent, so neither this list's
        // onTouchEvent nor any row receives that event.
        boolean result;
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                if (status == STATE_CHILD_ACTIVE){
                    // Looks up the MultiListView in the row under the finger. It may be null if
                    // the row has none.
                    MultiListView v = findChildListAt(ev.getY());
                    if (v != null && v.getCurrentStatus() == STATE_CHILD_ACTIVE){
                        //the touched child list stays open, so the event is passed on
                    }else{
                        // Closing all child lists moves status to RESETTING, and returning true
                        // consumes the down, so this tap only closes the open rows.
                        resetChildLists();
                        result = true;
                        return result;
                    }
                }
                // The gesture start is recorded when idle or loading. Later moves measure against it
                // for slop, direction and pull distance.
                if (status == STATE_IDLE || status == STATE_HEADER_LOADING || status == STATE_FOOTER_LOADING) {
                    downX = ev.getX();
                    downY = ev.getY();
                    pullStartY = downY;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Log.d(TAG,"status:"+status);
                // Ends the swallowed reset gesture. The next down is handled normally from IDLE.
                if (status == STATE_RESETTING){
                    status = STATE_IDLE;
                    result = true;
                    return result;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (status == STATE_RESETTING){
                    return true;
                }
                // Until position 0 is visible, pullStartY follows the finger each move, so a
                // header pull measures only the travel made after the top was reached.
                if (status == STATE_IDLE && getFirstVisiblePosition() != 0){
                    pullStartY = ev.getY();
                }
                if (status == STATE_CHILD_ACTIVE || status == STATE_HORIZONTAL){
                    break;
                }
                if (status == STATE_IDLE){
                    float x = ev.getX();
                    float y = ev.getY();
                    float dx = Math.abs(x - downX);
                    float dy = Math.abs(y - downY);
                    // Both axes are measured against the down point with a 20 px slop. For
                    // example, dx 30 and dy 10 while moving left gives HORIZONTAL, while dx 5 and
                    // dy 25 downward goes to checkPullDirection.
                    if (dx > 20 || dy > 20){
                        Log.d(TAG,"dx "+dx+",dy  "+dy);
                        if (horizontalEnabled && x < downX){
                            //左滑
                            if (dx > dy){
                                status = STATE_HORIZONTAL;
                            }else{
                                checkPullDirection(ev);
                            }
                        }else{
                            checkPullDirection(ev);
                        }
                        break;
                    }
                }else if (status != STATE_HEADER_LOADING && status != STATE_FOOTER_LOADING){
                    // Already pulling, so the direction is checked again on every move.
                    checkPullDirection(ev);
                }
                break;
        }
         Log.d(TAG, "dispatchTouchEvent-->" + ev.getAction() + ",status " + status);
        result = super.dispatchTouchEvent(ev);
        return result;
    }

    /**
     * Scans the visible rows for the one whose span contains y, with top exclusive and bottom
     * inclusive. Only a LinearLayout row is searched, and its first direct MultiListView child is
     * returned. Otherwise the result is null.
     */
    private MultiListView findChildListAt(float y){
        for (int i = 0; i < getChildCount(); ++i){
            View v = getChildAt(i);
            if (v.getTop() < y && v.getBottom() >= y){
                Log.d(TAG," find view "+i);
                if (v instanceof LinearLayout) {
                    LinearLayout layout = (LinearLayout) v;
                    for (int j = 0; j < layout.getChildCount(); ++j){
                        View v2 = layout.getChildAt(j);
                        if (v2 instanceof MultiListView){
                            Log.d(TAG, "find list " + j + ",status " + ((MultiListView) v2).getCurrentStatus());
                            return (MultiListView) v2;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Calls closeSideSlip on every MultiListView found directly inside a visible LinearLayout row,
     * then blocks the rest of the gesture through STATE_RESETTING.
     */
    private void resetChildLists(){
        for (int i = 0; i < getChildCount(); ++i){
            View v = getChildAt(i);
            if (v instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout) v;
                for (int j = 0; j < layout.getChildCount(); ++j){
                    View v2 = layout.getChildAt(j);
                    if (v2 instanceof MultiListView){
                       ((MultiListView)v2).closeSideSlip();
                    }
                }
            }
        }
        status = STATE_RESETTING;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Once a pull or a load is in progress, all later events go to this list's onTouchEvent
        // instead of the rows.
        if (status == STATE_HEADER_PULL || status == STATE_HEADER_LOADING ||
                status == STATE_HEADER_READY || status == STATE_FOOTER_PULL ||
                status == STATE_FOOTER_LOADING || status == STATE_FOOTER_READY){
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    private void checkPullDirection(MotionEvent event){
        // A downward move from downY can start a header pull, and any other move can start a
        // footer pull. Neither happens unless that side is enabled and the list sits at the
        // matching edge. If neither condition holds, status is left as it was.
        if (downY < event.getY()) {
            if (headerEnabled && this.getFirstVisiblePosition() == 0) {
                status = STATE_HEADER_PULL;
            }
        }else{
            // getCount includes header and footer views, so count - 1 is the refresh footer's
            // position when one exists.
            if (footerEnabled && this.getAdapter() != null && getLastVisiblePosition() >= getCount() - 1) {
                status = STATE_FOOTER_PULL;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
       switch (event.getAction()){
           case MotionEvent.ACTION_MOVE:
               if (status == STATE_HEADER_PULL || status == STATE_HEADER_READY){
                   float y = event.getY();
                   // Moves above pullStartY leave the padding unchanged. Example: with
                   // refreshHeight 100, dragging 240 px below pullStartY gives dy 80, so status
                   // stays HEADER_PULL and the header top padding becomes -20.
                   if (y >= pullStartY) {
                       float dy = applyResistance(y - pullStartY);
                       if (dy >= refreshHeight) {
                           status = STATE_HEADER_READY;
                       } else {
                           status = STATE_HEADER_PULL;
                       }
                       setPadding(dy);
                   }
               }else if (status == STATE_FOOTER_PULL || status == STATE_FOOTER_READY){
                   float y = event.getY();
                   // Footer travel is measured from downY, the gesture's down point, not from a
                   // tracked start point.
                   if (y <= downY){
                       float dy = applyResistance(downY - y);
                       if (dy >= refreshHeight){
                           status = STATE_FOOTER_READY;
                       }else{
                           status = STATE_FOOTER_PULL;
                       }
                       setPadding(dy);
                   }
               }
               break;
           case MotionEvent.ACTION_UP:
           case MotionEvent.ACTION_CANCEL:
               // A release below the threshold returns to IDLE with the indicator hidden again. A
               // release from READY moves to LOADING and calls the listener once per release.
               switch (status){
                   case STATE_HEADER_PULL:
                       status = STATE_IDLE;
                       setPadding(0);
                       break;
                   case STATE_HEADER_READY:
                       status = STATE_HEADER_LOADING;
                       setPadding(0);
                       if (refreshListener != null){
                           refreshListener.onHeaderRefresh();
                       }
                       break;
                   case STATE_FOOTER_PULL:
                       status = STATE_IDLE;
                       setPadding(0);
                       break;
                   case STATE_FOOTER_READY:
                       status = STATE_FOOTER_LOADING;
                       setPadding(0);
                       if (refreshListener != null){
                           refreshListener.onFooterLoad();
                       }
                       break;
               }
               break;
       }
        Log.d(TAG,"onTouchEvent status"+status+",action "+event.getAction());
        // The base ListView still handles every event, so normal scrolling goes on alongside the
        // padding changes.
        return super.onTouchEvent(event);
    }

    private float applyResistance(float dy){
       // Divides finger travel by 3, so the indicator moves at a third of the finger's speed.
       // Reaching refreshHeight needs three times that distance.
       return dy / 3;
    }

    /**
     * Refreshes the icon and GIF for the current status first, then sets the padding. dy only
     * matters in the PULL and READY states. Header states assume the header exists, which holds
     * once header refresh is enabled. Footer states assume the same for the footer.
     */
    private void setPadding(float dy){
        updateViewsForStatus();
        if (status == STATE_HEADER_PULL || status == STATE_HEADER_READY) {
            setSelection(0);
            // Top padding is dy - refreshHeight. At dy 0 this is -refreshHeight, and at dy equal
            // to refreshHeight it is 0. setSelection keeps the indicator in view as the padding
            // changes.
            headerView.setPadding(0, ((int)dy - refreshHeight), 0, 0);
        }else if (status == STATE_FOOTER_PULL || status == STATE_FOOTER_READY){
            setSelection(getCount() - 1);
            footerView.setPadding(0, 0, 0, ((int)dy - refreshHeight));
        }else if (status == STATE_HEADER_LOADING){
            setSelection(0);
            headerView.setPadding(0, 0, 0, 0);
        }else if (status == STATE_FOOTER_LOADING){
            setSelection(getCount() - 1);
            footerView.setPadding(0, 0, 0, 0);
        }else{
            // IDLE and the non-pull states hide whichever indicators exist. The null checks allow
            // a list with only one side enabled.
            if (headerView != null) {
                headerView.setPadding(0, refreshHeight * -1, 0, 0);
            }
            if (footerView != null) {
                footerView.setPadding(0, 0, 0, refreshHeight * -1);
            }
        }
    }

    /**
     * Only IDLE touches both sides, and the CHILD_ACTIVE, RESETTING and HORIZONTAL states change
     * nothing. In the PULL states the static icon replaces the GIF. In the READY and LOADING
     * states the animated GIF replaces the icon.
     */
    private void updateViewsForStatus(){
        switch (status){
            case STATE_IDLE:
                if (headerView != null) {
                    headerGifDrawable.stop();
                    headerGifView.setVisibility(GONE);
                    headerIconView.setVisibility(GONE);
                }
                if (footerView != null) {
                    footerGifDrawable.stop();
                    footerGifView.setVisibility(GONE);
                    footerIconView.setVisibility(GONE);
                }
                break;
            case STATE_HEADER_PULL:
                if (headerGifView.getVisibility() == VISIBLE){
                    headerGifDrawable.stop();
                    headerGifView.setVisibility(GONE);
                }
                headerIconView.setVisibility(VISIBLE);
                break;
            case STATE_HEADER_READY:
            case STATE_HEADER_LOADING:
                headerIconView.setVisibility(GONE);
                // The GIF is started only on the switch from GONE, so repeated moves in READY do
                // not restart the animation.
                if (headerGifView.getVisibility() == GONE){
                    headerGifView.setVisibility(VISIBLE);
                    headerGifDrawable.start();
                }
                break;
            case STATE_FOOTER_PULL:
                if (footerGifView.getVisibility() == VISIBLE){
                    footerGifDrawable.stop();
                    footerGifView.setVisibility(GONE);
                }
                footerIconView.setVisibility(VISIBLE);
                break;
            case STATE_FOOTER_READY:
            case STATE_FOOTER_LOADING:
                footerIconView.setVisibility(GONE);
                if (footerGifView.getVisibility() == GONE){
                    footerGifView.setVisibility(VISIBLE);
                    footerGifDrawable.start();
                }
                break;
        }
    }

    /**
     * Shows the header in its loading state without a gesture, for example on first load. It calls
     * no listener and expects header refresh to be enabled, since the header views are used.
     */
    public void startHeaderLoading(){
        setSelection(0);
        status = STATE_HEADER_LOADING;
        updateViewsForStatus();
        setPadding(0);
    }

    /**
     * Returns from any state to IDLE. It hides both indicators behind their negative padding and
     * stops the GIFs, so a later pull can begin.
     */
    public void finishRefresh(){
        status = STATE_IDLE;
        setPadding(0);
        updateViewsForStatus();
    }

    /**
     * This listener receives onHeaderRefresh and onFooterLoad when a READY pull is released. It
     * may be null, in which case a release only changes the status and the views.
     */
    public void setOnRefreshListener(MultiListView.RefreshListener listener){
        this.refreshListener = listener;
    }

    public interface PullRefreshListener {
        void onHeaderRefresh();
        void onFooterRefresh();
    }
}
