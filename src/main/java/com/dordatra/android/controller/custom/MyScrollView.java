/*
 * A ScrollView that passes each scroll offset change to an optional ScrollChangeListener.
 */
package com.dordatra.android.controller.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

  public MyScrollView(Context context) {
    super(context);
  }
  public MyScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public interface ScrollChangeListener {
    void onScrolled(int left, int top, int oldLeft, int oldTop);
  }

  private ScrollChangeListener scrollChangeListener;

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    // The listener is called after the base class has handled the change. Arguments go in the
    // order new left, new top, old left, old top. With no listener set, nothing is reported.
    super.onScrollChanged(l, t, oldl, oldt);

    if (scrollChangeListener != null) {
      scrollChangeListener.onScrolled(l, t, oldl, oldt);
    }
  }

  public void setScrollChangeListener(ScrollChangeListener listener) {
    scrollChangeListener = listener;
  }
}
