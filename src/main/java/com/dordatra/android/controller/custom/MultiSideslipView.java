/*
 * A list row that slides sideways to reveal up to two action buttons to the right of its content,
 * with an optional selection checkbox on the left. dispatchTouchEvent records where each gesture
 * starts. onTouchEvent then drags the row while the enclosing MultiListView reports status 7 or 9,
 * and snaps it open or closed on release. The list is found two levels up through a
 * SideslipOutView, and the row both reads and sets its status. openMenu and closeMenu start a 200
 * ms Scroller run that computeScroll advances frame by frame.
 */
package com.dordatra.android.controller.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.dordatra.android.R;
import com.dordatra.android.utils.CommonUtils;
import skin.support.content.res.SkinCompatResources;

public class MultiSideslipView extends LinearLayout {

    private static final String TAG = "MultiSideslipView";

    /**
     * Scroll distance at which the menu is fully open; it stays 0 until showCollectButton or
     * showDeleteButton is called.
     */
    private int menuWidth;

    private Scroller scroller;

    private CheckBox checkBox;

    private Button collectButton;

    private Button deleteButton;

    private LinearLayout contentLayout;

    /**
     * True when the press began with the row fully open; it is read on release.
     */
    private boolean menuOpenOnDown;

    private float downX;

    private float downRawX;

    private float downRawY;

    /**
     * Only ever cleared inside this class, once a move goes past 10 px; setting it to true is up
     * to the owner through setMenuClick.
     */
    private boolean menuClickable;

    public MultiSideslipView(Context context) {
        this(context, null);
    }

    public MultiSideslipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiSideslipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        scroller = new Scroller(getContext());

        setGravity(Gravity.CENTER_VERTICAL);

        checkBox = new CheckBox(getContext());
        LayoutParams boxParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        checkBox.setLayoutParams(boxParams);
        // An empty ColorDrawable hides the platform check mark, and the skin selector set as the
        // left compound drawable shows the state instead.
        checkBox.setButtonDrawable(new ColorDrawable());
        checkBox.setPadding(CommonUtils.dpToPx(10, getContext()), 0, CommonUtils.dpToPx(10, getContext()), 0);
        Drawable boxDrawable = SkinCompatResources.getInstance().getDrawable(R.drawable.selector_radio_pay);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // intrinsic size; zero bounds would draw nothing.
        boxDrawable.setBounds(0, 0, boxDrawable.getIntrinsicWidth(), boxDrawable.getIntrinsicHeight());
        checkBox.setCompoundDrawables(boxDrawable, null, null, null);
        addView(checkBox);
        checkBox.setVisibility(View.GONE);

        contentLayout = new LinearLayout(getContext());
        // At full width the content fills the row, and the buttons added after it lie past the
        // right edge, where scrolling right by menuWidth brings them into view.
        LayoutParams containerParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(containerParams);
        addView(contentLayout);

        collectButton = new TouchMenuButton(getContext());
        LayoutParams collectParams =
                new LayoutParams(CommonUtils.dpToPx(80, getContext()), LayoutParams.MATCH_PARENT);
        collectButton.setLayoutParams(collectParams);
        collectButton.setBackgroundColor(getResources().getColor(R.color.color_primary_red));
        collectButton.setTextColor(getResources().getColor(R.color.white));
        collectButton.setTextSize(15);
        collectButton.setText(R.string.move_to_collection);
        addView(collectButton);
        collectButton.setVisibility(View.GONE);

        deleteButton = new TouchMenuButton(getContext());
        deleteButton.setLayoutParams(collectParams);
        deleteButton.setBackgroundColor(getResources().getColor(R.color.color_price));
        deleteButton.setTextColor(getResources().getColor(R.color.white));
        deleteButton.setTextSize(15);
        deleteButton.setText(R.string.delete);
        addView(deleteButton);
        deleteButton.setVisibility(View.GONE);

        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    public Button showCollectButton() {
        collectButton.setVisibility(View.VISIBLE);
        // Each visible button adds 80 dp: 80 dp when only this one shows, 160 dp when both do.
        if (deleteButton.getVisibility() == View.GONE) {
            menuWidth = CommonUtils.dpToPx(80, getContext());
        } else {
            menuWidth = CommonUtils.dpToPx(160, getContext());
        }
        return collectButton;
    }

    public Button showDeleteButton() {
        deleteButton.setVisibility(View.VISIBLE);
        if (collectButton.getVisibility() == View.GONE) {
            menuWidth = CommonUtils.dpToPx(80, getContext());
        } else {
            menuWidth = CommonUtils.dpToPx(160, getContext());
        }
        return deleteButton;
    }

    public CheckBox showCheckBox() {
        checkBox.setVisibility(VISIBLE);
        return checkBox;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public void setContentView(View child) {
        if (child != null) {
            contentLayout.addView(child);
        }
    }

    public LinearLayout getContentView() {
        return contentLayout;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded here rather than in onTouchEvent because a child such as a button may consume
        // the press, and the row's onTouchEvent would then never see it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downRawX = ev.getRawX();
            downRawY = ev.getRawY();
            // Only a full open counts, e.g. with menuWidth 320, scrollX 320 gives true and 319
            // gives false.
            if (getScrollX() >= menuWidth) {
                menuOpenOnDown = true;
            } else {
                menuOpenOnDown = false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press on a closed row while the list is in status 7 asks the list to close its
                // open row, then returns false so this row does not take the gesture.
                if (getParentStatus() == 7) {
                    if (getScrollX() == 0) {
                        getParentView().closeSideSlip();
                        return false;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snap the menu fully open or closed depending on how far it was dragged
                if (getScrollX() >= menuWidth / 2 && getScrollX() <= menuWidth) {
                    // With menuWidth 320, a release anywhere from scrollX 160 to 320 opens fully
                    // here; a release at 100 takes the next branch, which closes the row and sets
                    // the list status to 0.
                    openMenu();
                    return false;
                } else if (getScrollX() < menuWidth / 2 || menuOpenOnDown) {
                    closeMenu();
                    getParentView().setCurrentStatus(0);
                    return false;
                } else {
                    openMenu();
                    return false;
                }

            case MotionEvent.ACTION_MOVE:
                float xDistance = Math.abs(event.getRawX() - downRawX);
                float yDistance = Math.abs(event.getRawY() - downRawY);
                // A move over 10 raw pixels on either axis marks the gesture as a drag rather than
                // a tap on a menu button.
                if (xDistance > 10 || yDistance > 10) {
                    setMenuClick(false);
                }

                // Dragging only scrolls the item while the parent list is in status 7 or 9
                if (getParentStatus() == 7
                        || getParentStatus() == 9) {
                    // downX advances on every event, so moveX is the step since the last move.
                    // Moving left makes it negative and raises scrollX, e.g. scrollX 50 and a 20
                    // px step left give 70, clamped to 0..menuWidth.
                    float moveX = event.getX() - downX;
                    downX = event.getX();
                    float scrollX = getScrollX() + (-1) * moveX;
                    if (scrollX < 0) scrollX = 0;
                    if (scrollX > menuWidth) scrollX = menuWidth;
                    scrollTo((int) scrollX, 0);
                    return false;
                }
                break;

            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public boolean isMenuClickable() {
        return menuClickable;
    }

    public void setMenuClick(boolean menuClickable) {
        this.menuClickable = menuClickable;
    }

    /**
     * True when the gesture is a tap on a menu button: the list then closes the menu and lets the
     * release reach the button.
     */
    public boolean shouldCloseOnRelease() {
        return menuClickable;
    }

    /**
     * Moves the drag origin to a point of a gesture that reached this row late.
     */
    public void setLastTouch(float x, float y) {
        // Only the horizontal origin changes; y and the raw press points stay as recorded.
        downX = x;
    }

    /**
     * Snaps the row fully open or closed by how far it was dragged; true when it stays open.
     */
    public boolean settle() {
        // While menuWidth is still 0 the row always closes; with 320, any scrollX of 160 or more
        // opens it.
        if (menuWidth > 0 && getScrollX() >= menuWidth / 2) {
            openMenu();
            return true;
        }
        closeMenu();
        return false;
    }

    private int getParentStatus() {
        MultiListView listView = getParentView();
        if (listView != null) {
            return listView.getCurrentStatus();
        } else {
            // With no list above, the status is 0, so the status 7 and 9 branches in onTouchEvent
            // do not run.
            return 0;
        }
    }

    private MultiListView getParentView () {
        ViewParent parent = getParent();
        // The row must sit in a SideslipOutView inside a MultiListView; any other nesting returns
        // null.
        if (parent instanceof SideslipOutView) {
            parent = parent.getParent();
            if (parent instanceof MultiListView) {
                return (MultiListView) parent;
            }
        }
        return null;
    }

    public void closeMenu() {
        int dx = 0 - getScrollX();
        // startScroll takes a distance, so dx is minus the current offset to end at 0; invalidate
        // leads to the computeScroll calls that actually move the view.
        scroller.startScroll(getScrollX(), this.getScrollY(), dx, this.getScrollY(), 200);
        this.invalidate();
    }

    public void openMenu() {
        int dx = menuWidth - getScrollX();
        scroller.startScroll(getScrollX(), this.getScrollY(), dx, this.getScrollY(), 200);
        this.invalidate();
    }

    @Override
    public void computeScroll() {
        // Runs on each draw; while the Scroller is unfinished it applies the next offset and asks
        // for another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            this.postInvalidate();
        }
    }
}
