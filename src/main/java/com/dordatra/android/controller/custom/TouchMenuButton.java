package com.dordatra.android.controller.custom;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * Menu button of a MultiSideslipView row. A press on it marks the row's menu as clicked, so the
 * list lets the release through to the button; a drag of more than 10px clears the mark again.
 */
public class TouchMenuButton extends Button {

    public TouchMenuButton(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() instanceof MultiSideslipView) {
            ((MultiSideslipView) getParent()).setMenuClick(true);
        }
        return super.onTouchEvent(event);
    }
}
