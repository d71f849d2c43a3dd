/*
 * Resizes an activity's root content child so that the on-screen keyboard does not cover its lower
 * part. A global-layout listener runs on every layout pass. When the visible window height has
 * changed, it sets the child's layout height to either the visible height or the full usable
 * height, then requests a new layout. The usable height is the root view height minus the
 * navigation bar and status bar heights, and the navigation bar is detected per SDK level.
 */
package com.dordatra.android.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 用于解决Android 5497输入法遮挡底部输入框的bug
 */

public class AndroidBug5497Workaround {
    private static final String LOG_TAG = "AndroidBug5497";
    private View contentView;
    private int previousVisibleHeight;//上次可见高度
    private android.widget.FrameLayout.LayoutParams contentLayoutParams;
    private Activity activity;

    /**
     * Must run after the activity's content view is set: the first child of android.R.id.content
     * must exist and use FrameLayout.LayoutParams, or this constructor throws.
     */
    public AndroidBug5497Workaround(Activity activity) {
        this.activity = activity;
        android.widget.FrameLayout content = (android.widget.FrameLayout)
                activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentLayoutParams = (android.widget.FrameLayout.LayoutParams)
                contentView.getLayoutParams();
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new
                ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        updateLayoutForKeyboard();
                    }
                });
    }

    /**
     * previousVisibleHeight starts at 0, so the first layout pass always applies a height. The
     * re-layout this method requests triggers the listener again, but the unchanged height then
     * stops a loop.
     */
    private void updateLayoutForKeyboard() {
        int currentVisibleHeight = getVisibleHeight();
        if (currentVisibleHeight != previousVisibleHeight) {
            int nvh = getNavigationBarHeight();
            int screenHeight = contentView.getRootView().getHeight()-nvh
                   - getStatusBarHeight();
            int keyboardHeight = screenHeight - currentVisibleHeight;
            // Example: with a usable height of 1800, a visible height of 1000 gives a keyboard
            // height of 800. Since 800 > 450, the height becomes 1000. A visible height of 1700
            // gives 100, so the child gets the full 1800.
            if (keyboardHeight > (screenHeight / 4)) {
                contentLayoutParams.height = screenHeight - keyboardHeight;
            } else {
                contentLayoutParams.height = screenHeight;
            }
            contentView.requestLayout();
            previousVisibleHeight = currentVisibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // On SDK 23 and above the top inset is zeroed here, and getStatusBarHeight returns 0, so
        // both heights measure the same span.
        if(Build.VERSION.SDK_INT >= 23) {
            r.top = 0;
        }
        Log.d(LOG_TAG, "r"+r.bottom);
        int nvh = getNavigationBarHeight();
        r.bottom -= nvh;
        return (r.bottom - r.top);
    }

    private int getStatusBarHeight() {
        Rect frame = new Rect();
        contentView.getWindowVisibleDisplayFrame(frame);
        if(Build.VERSION.SDK_INT>=23) {
            return 0;
        }
        return frame.top;
    }

    public boolean hasNavigationBar() {
        boolean hasNav = false;
        // 1.判断android版本是否大于等于4.2
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN_MR1) { // 若大于4.2
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point outPoint = new Point();
            Point inPoint = new Point();
            Rect frame = new Rect();
            contentView.getWindowVisibleDisplayFrame(frame);
            display.getSize(outPoint);
            //getRealSize()在api17+ 才有
            display.getRealSize(inPoint);
            Log.d(LOG_TAG, "realSize"+inPoint.y+",size"+outPoint.y);
            // A navigation bar is assumed when the gap below the visible frame is positive but
            // under a fifth of the real height. For example, a real height of 2000 and a bottom of
            // 1880 give a gap of 120, which is under 400.
            if ((inPoint.y)-frame.bottom > 0 && (inPoint.y)-frame.bottom < inPoint.y/5) {
                hasNav =true;
            } else {
                hasNav = false;
            }
        } else {
            boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            // Below 4.2 the check falls back to key presence: a bar is assumed only when neither a
            // menu key nor a back key exists.
            if (!hasMenuKey && !hasBackKey) {
                // 做任何你需要做的,这个设备有一个导航栏
                hasNav = true;
            } else {//有一个物理按键
                hasNav = false;
            }

        }
        return hasNav;
    }

    public int getNavigationBarHeight() {
        // Returns 0 without any bar, otherwise the system navigation_bar_height dimension.
        if (!hasNavigationBar()) {
            return 0;
        }
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar的高度
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    public int getScreenHeight(Activity activity) {
        return activity.getWindowManager().getDefaultDisplay().getHeight()+getNavigationBarHeight();
    }
}
