/*
 * A ListView that adds pull-down refresh through an inflated header row, pull-up loading through a
 * footer row, and swipe-left menus on rows that wrap a MultiSideslipView in a SideslipOutView. The
 * single status field is shared state: dispatchTouchEvent decides whether a gesture becomes a row
 * swipe or a pull, and onTouchEvent turns the finger distance into a damped pull. On release,
 * onTouchEvent enters a refreshing state and calls RefreshListener. setPadding and
 * updateViewsByStatus then move the header or footer into place and switch between the static icon
 * and the GIF. Call initSupportFun before setAdapter, and call stopRefreshing after a callback's
 * work is done.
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
import android.widget.ListView;

import com.dordatra.android.R;
import com.dordatra.android.utils.CommonUtils;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 增加下拉刷新，上拉加载，左滑菜单等功能
 */
public class MultiListView extends ListView implements AbsListView.OnScrollListener {
  private static final String TAG = "MultiListView";

  /**
   * 下拉刷新、上拉加载的样式
   * STATUS_HEADER_REFRESHING：下拉刷新
   * STATUS_FOOTER_REFRESHING：上拉加载
   */
  public static final int STATUS_NORMAL = 0, STATUS_SIDE_SLIP = 7;
  // 还未达到刷新的状态下拉
  private static final int STATUS_PULL_DOWN_READY = 1;
  // 已达到刷新高度的状态下拉，此时松开手会刷新数据
  private static final int STATUS_PULL_DOWN_RELEASE = 2;
  // 还未达到刷新点的状态上拉
  private static final int STATUS_PULL_UP_READY = 3;
  // 已达到刷新点的状态上拉,此时松开手会加载数据
  private static final int STATUS_PULL_UP_RELEASE = 4;
  // 下拉刷新中
  private static final int STATUS_HEADER_REFRESHING = 5;
  // 上拉加载中
  private static final int STATUS_FOOTER_REFRESHING = 6;

  /**
   * Holds one STATUS_* value. Pull states are set by touch handling, refreshing states by release
   * or startHeaderRefreshing, and STATUS_NORMAL by stopRefreshing, closeSideSlip or the end of a
   * swipe.
   */
  private int status = STATUS_NORMAL;
  private RefreshListener refreshListener;
  private SideSlipListener sideSlipListener;
  // 是否允许下拉刷新
  private boolean pullDownEnabled;
  // 是否允许上拉刷新
  private boolean pullUpEnabled;
  // 是否允许左滑
  private boolean sideSlipEnabled;
  // 下拉、上拉刷新的高度
  private int refreshHeight;

  private View headerView;
  private GifImageView headerGifView;
  private GifDrawable headerGifDrawable;
  private ImageView headerIconView;

  private View footerView;
  private GifImageView footerGifView;
  private GifDrawable footerGifDrawable;
  private ImageView footerIconView;

  /**
   * The row menu under the finger at the latest ACTION_DOWN, or null when that row has none.
   */
  private MultiSideslipView touchedSideSlipView;
  /**
   * The row menu being dragged or left open, picked from downY when a horizontal swipe starts.
   */
  private MultiSideslipView sideSlipView;

  /**
   * 滑动数据，记录手指按下滑动前的坐标
   */
  private float downX, downY;

  /**
   * Where a pull down starts: the last point of the gesture before the list reached its top.
   */
  private float pullStartY;

  public MultiListView(Context context) {
    this(context, null);
  }

  public MultiListView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MultiListView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  /**
   * 初始化视图
   */
  private void initView() {
    setOnScrollListener(this);
    setSelector(android.R.color.transparent);
    setOverScrollMode(OVER_SCROLL_NEVER); // 取消滑动到底部的阴影
    setFooterDividersEnabled(false); // 取消footerView上下的分割线
    setHeaderDividersEnabled(false); // 取消headerView上下的分割线
  }

  /**
   * 初始化支持的功能
   */
  public void initSupportFun(boolean pullDown, boolean pullUp, boolean sideSlip) {
    // Header and footer rows are added here, so they must exist before any adapter is attached.
    if (getAdapter() != null) {
      throw new RuntimeException("initSupportFun must before setAdapter!");
    }
    this.pullDownEnabled = pullDown;
    this.pullUpEnabled = pullUp;
    this.sideSlipEnabled = sideSlip;
    // 刷新的高度
    this.refreshHeight = CommonUtils.dpToPx(50, getContext());
    // 初始化头部和尾部刷新组件
    if (pullDown) {
      addHeaderRefreshView();
    }
    if (pullUp) {
      addFooterRefreshView();
    }
  }

  public void setSideslipOn(boolean open) {
    this.sideSlipEnabled = open;

    // 被关闭时恢复合理的状态
    if (status == STATUS_SIDE_SLIP) {
      status = STATUS_NORMAL;
      if (sideSlipView != null) {
        sideSlipView.closeMenu();
      }
    }
  }

  /**
   * 添加头部刷新组件
   */
  private void addHeaderRefreshView() {
    // The refresh header is created once, even if the caller has already added its own headers.
    if (headerView == null) {
      // A top padding of minus refreshHeight hides the header above the first row. If
      // refreshHeight comes out as 150 px, the top padding is -150.
      headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_refresh_head, null);
      headerGifView = (GifImageView) headerView.findViewById(R.id.img_gif);
      headerGifDrawable = (GifDrawable) headerGifView.getDrawable();
      // With the android-gif-drawable library, a loop count of 0 makes the animation repeat
      // without end while it runs.
      headerGifDrawable.setLoopCount(0);
      headerIconView = (ImageView) headerView.findViewById(R.id.img_icon);
      headerView.setPadding(0, -1 * refreshHeight, 0, 0);
      addHeaderView(headerView);
    }
  }

  /**
   * 添加尾部刷新控件
   */
  private void addFooterRefreshView() {
    // Unlike the header, the footer is skipped when any footer view is already present, and
    // footerView then stays null.
    if (getFooterViewsCount() <= 0) {
      footerView = LayoutInflater.from(getContext()).inflate(R.layout.view_refresh_head, null);
      footerGifView = (GifImageView) footerView.findViewById(R.id.img_gif);
      footerGifDrawable = (GifDrawable) footerGifView.getDrawable();
      footerGifDrawable.setLoopCount(0);
      footerIconView = (ImageView) footerView.findViewById(R.id.img_icon);
      // Negative bottom padding hides the footer below the last row until a pull-up enlarges it.
      footerView.setPadding(0, 0, 0, -1 * refreshHeight);
      addFooterView(footerView);
    }
  }

  @Override
  public void onScroll(AbsListView absListView, int i, int i2, int i3) {
  }

  @Override
  public void onScrollStateChanged(AbsListView absListView, int scrollState) {
  }

  /**
   * Only stores the value; header, footer and menus are not updated.
   */
  public void setCurrentStatus(int status) {
    this.status = status;
  }

  public int getCurrentStatus() {
    return status;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    boolean flag = true;
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Looked up on every down, so UP and MOVE can tell whether the finger stayed on the row
        // whose menu is open.
        touchedSideSlipView = findSideSlipViewAt(ev.getY());
        // 判断是否关闭当前展开的item view
        if (status == STATUS_SIDE_SLIP) {
          if (touchedSideSlipView == null) {
            if (sideSlipView != null) {
              // Tapping outside any row menu closes the open one and consumes the down, so the
              // list sees no click. Status stays STATUS_SIDE_SLIP until the matching UP, which
              // finds touchedSideSlipView null and resets it.
              sideSlipView.closeMenu();

              return flag;
            }
          } else {
            // A down on a row menu goes straight to that row so it can track a drag of the open
            // menu.
            touchedSideSlipView.onTouchEvent(ev);
          }
        }

        // The start point is recorded in every state except side slip. While a menu is open, downX
        // and downY keep their earlier values.
        if (status != STATUS_SIDE_SLIP) {
          downX = ev.getX();
          downY = ev.getY();
          pullStartY = downY;
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        Log.d(TAG, "status:" + status);
        // While a menu is involved, UP and CANCEL are consumed here unless the row asks to close
        // on release. In that case the event also reaches the list, so the tap can still act as a
        // click.
        if (status == STATUS_SIDE_SLIP) {
          // 若关闭的view为null，表示允许点击
          if (sideSlipView == null) {
            status = STATUS_NORMAL;
          } else if (sideSlipView != touchedSideSlipView) {
            sideSlipView.closeMenu();
            status = STATUS_NORMAL;
          } else if (sideSlipView.shouldCloseOnRelease()) {
            // 收起左滑View
            sideSlipView.closeMenu();
            status = STATUS_NORMAL;

            return super.dispatchTouchEvent(ev);
          } else {
            // The row keeps its menu open, and status stays STATUS_SIDE_SLIP.
            sideSlipView.onTouchEvent(ev);
          }

          // The listener hears false only when a branch above went back to STATUS_NORMAL. The
          // shouldCloseOnRelease branch returns early and skips it.
          if (sideSlipListener != null && status == STATUS_NORMAL) {
            sideSlipListener.onSideSlipStateChanged(false);
          }

          return flag;
        }
        break;
      case MotionEvent.ACTION_MOVE:
        // The listener is told true on every move of a swipe. Only the row where the swipe began
        // is dragged, and moves that start on other rows go to the list.
        if (status == STATUS_SIDE_SLIP) {
          if (sideSlipListener != null) {
            sideSlipListener.onSideSlipStateChanged(true); // 左滑中
          }
          if (sideSlipView == null || sideSlipView != touchedSideSlipView) {
            break;
          }
          // 拖动左滑布局
          sideSlipView.onTouchEvent(ev);

          return flag;
        } else if (status == STATUS_NORMAL) {
          // Until the first row is visible, the pull start follows the finger, so the pull length
          // counts only travel made after the top was reached.
          if (getFirstVisiblePosition() != 0) {
            pullStartY = ev.getY();
          }
          float x = ev.getX();
          float y = ev.getY();

          float deltaX = Math.abs(x - downX);
          float deltaY = Math.abs(y - downY);
          // 判断是否满足拖动条件
          if (deltaX > 10 || deltaY > 10) {
            // ListView不允许左滑
            if (!sideSlipEnabled || x >= downX) {
              updatePullStatus(ev);
              break;
            }

            // 竖滑
            if (deltaX <= deltaY) {
              // 尝试上下拉刷新
              updatePullStatus(ev);
            } else {
              // The row is chosen at the down point rather than the current finger position, so a
              // diagonal drag still swipes the row first touched.
              sideSlipView = findSideSlipViewAt(downY);

              if (sideSlipView != null) {
                status = STATUS_SIDE_SLIP;
                sideSlipView.onTouchEvent(ev);
                // A copied CANCEL makes the ListView drop its own handling of the gesture, such as
                // a pressed row or scrolling. The copy is recycled because obtain allocated it.
                MotionEvent cancelEvent = MotionEvent.obtain(ev);
                cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancelEvent);
                cancelEvent.recycle();

                return flag;
              } else {
                updatePullStatus(ev);
              }
            }
          }
        } else if (status != STATUS_HEADER_REFRESHING && status != STATUS_FOOTER_REFRESHING) {
          // Pull states are re-checked on every move; a refresh in progress is not replaced by a
          // new pull.
          updatePullStatus(ev);
        }
      default:
        break;
    }

    // Every event not consumed above reaches the ListView, which in turn calls onTouchEvent below.
    flag = super.dispatchTouchEvent(ev);
    return flag;
  }

  /**
   * 关闭当前展开的左滑菜单
   */
  public void closeSideSlip() {
    // Closes the menu and resets the state without calling SideSlipListener.
    if (sideSlipView != null) {
      sideSlipView.closeMenu();
    }
    status = STATUS_NORMAL;
  }

  /**
   * y is in list coordinates, and only the attached, visible children are searched. A row matches
   * when top < y <= bottom. The result is the first MultiSideslipView that is a direct child of a
   * SideslipOutView row. A matching row of any other type gives null at once.
   */
  private MultiSideslipView findSideSlipViewAt(float y) {
    for (int i = 0; i < getChildCount(); i++) {
      View view = getChildAt(i);
      if (view.getTop() < y && view.getBottom() >= y) {
        Log.d(TAG, "in item " + i);
        if (view instanceof SideslipOutView) {
          Log.d(TAG, "is sideSlipOutView " + i);
          SideslipOutView sideSlipOutView = (SideslipOutView) view;
          for (int j = 0; j < sideSlipOutView.getChildCount(); j++) {
            View itemView = sideSlipOutView.getChildAt(j);
            if (itemView instanceof MultiSideslipView) {
              Log.d(TAG, "find MultiSideSlipView " + i);
              return (MultiSideslipView) itemView;
            }
          }
        } else {
          return null;
        }
      }
    }

    return null;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    return super.onInterceptTouchEvent(ev);
  }

  /**
   * 执行拉动控制并尝试改变当前的状态
   */
  private void updatePullStatus(MotionEvent ev) {
    // The direction comes from the down point. A downward move only counts when position 0, which
    // is the header when one exists, is on screen. An upward move only counts when the last
    // position is visible.
    if (downY < ev.getY()) {  // 下拉刷新
      if (pullDownEnabled && getFirstVisiblePosition() == 0) {
        // 第一条item在移动到屏幕下方时，继续下来刷新，就会达到这个条件
        status = STATUS_PULL_DOWN_READY;
      }
    } else {  // 上拉加载更多
      if (pullUpEnabled && getAdapter() != null && getLastVisiblePosition() >= getCount() - 1) {
        status = STATUS_PULL_UP_READY;
      }
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        switch (status) {
          // A pull released short of refreshHeight springs back without a callback. One released
          // past it enters refreshing, shows the header or footer at full height, and then calls
          // the listener.
          case STATUS_PULL_DOWN_READY:
            status = STATUS_NORMAL;
            setPadding(0);
            break;
          case STATUS_PULL_DOWN_RELEASE:
            status = STATUS_HEADER_REFRESHING;
            setPadding(0);
            if (refreshListener != null) {
              refreshListener.onHeaderRefresh();
            }
            break;
          case STATUS_PULL_UP_READY:
            status = STATUS_NORMAL;
            setPadding(0);
            break;
          case STATUS_PULL_UP_RELEASE:
            status = STATUS_FOOTER_REFRESHING;
            setPadding(0);
            if (refreshListener != null) {
              refreshListener.onFooterLoad();
            }
            break;
        }
        break;
      case MotionEvent.ACTION_MOVE:
        // 执行向下拉动
        if (status == STATUS_PULL_DOWN_READY || status == STATUS_PULL_DOWN_RELEASE) {
          // 还未达到拉动的最低要求
          if (event.getY() < pullStartY) break;

          // Example: with pullStartY at 300 and the finger at 480, the damped distance is 180 / 3
          // = 60. That is below a refreshHeight of 150, so status becomes READY and the header's
          // top padding becomes 60 - 150 = -90. Reaching RELEASE takes 450 px of finger travel.
          float dampedDistance = getDampedDistance(event.getY() - pullStartY);
          if (dampedDistance >= refreshHeight) {
            status = STATUS_PULL_DOWN_RELEASE;
          } else {
            status = STATUS_PULL_DOWN_READY;
          }
          setPadding(dampedDistance);
          break;
        }

        // 向上拉动
        if ((status == STATUS_PULL_UP_READY || status == STATUS_PULL_UP_RELEASE) && event.getY() <= downY) {
          // A pull-up is measured from downY, not from a tracked start point, so travel made
          // before the list reached its end also counts.
          float dampedDistance = getDampedDistance(downY - event.getY());
          if (dampedDistance >= refreshHeight) {
            status = STATUS_PULL_UP_RELEASE;
          } else {
            status = STATUS_PULL_UP_READY;
          }
          setPadding(dampedDistance);
        }
        break;
    }

    return super.onTouchEvent(event);
  }

  /**
   * 设置阻力，当前设置为3倍阻力，拉动得到的距离
   */
  private float getDampedDistance(float distance) {
    // Divides the finger travel by 3 to give the on-screen pull.
    return distance / 3;
  }

  /**
   * 设置header和footer的padding
   * 1. 拉动的时候会改变padding
   * 2. 回弹的时候会恢复默认的padding
   */
  private void setPadding(float dampedDistance) {
    // Icon and GIF visibility is updated first, and the padding is then set for the new state.
    updateViewsByStatus();
    if (status == STATUS_PULL_DOWN_READY || status == STATUS_PULL_DOWN_RELEASE) {
      // 下拉时显示HeaderVIew
      setSelection(0);
      headerView.setPadding(0, (int) dampedDistance - refreshHeight, 0, 0);
    } else if (status == STATUS_PULL_UP_READY || status == STATUS_PULL_UP_RELEASE) {
      // 上拉加载时需要加载FooterView，并跟随手指高度上拉
      setSelection(getCount() - 1);
      footerView.setPadding(0, 0, 0, (int) dampedDistance - refreshHeight);
    } else if (status == STATUS_HEADER_REFRESHING) {
      // 下拉后回弹的时候
      setSelection(0);
      headerView.setPadding(0, 0, 0, 0);
    } else if (status == STATUS_FOOTER_REFRESHING) {
      // 上拉后回弹的时候
      setSelection(getCount() - 1);
      footerView.setPadding(0, 0, 0, 0);
    } else {
      // 出现PullToRefresh但并未达到刷新点的时候回弹
      if (headerView != null) {
        headerView.setPadding(0, -1 * refreshHeight, 0, 0);
      }
      if (footerView != null) {
        footerView.setPadding(0, 0, 0, -1 * refreshHeight);
      }
    }
  }

  /**
   * 根据Status更改视图样式
   */
  private void updateViewsByStatus() {
    switch (status) {
      case STATUS_NORMAL:
        // 只启用了一种刷新时，另一端的控件不存在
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
      case STATUS_PULL_DOWN_READY:
        // The ready state shows the static icon and stops the GIF only if it is showing.
        if (headerGifView.getVisibility() == VISIBLE) {
          headerGifDrawable.stop();
          headerGifView.setVisibility(GONE);
        }
        headerIconView.setVisibility(VISIBLE);
        break;
      case STATUS_PULL_DOWN_RELEASE:
      case STATUS_HEADER_REFRESHING:
        headerIconView.setVisibility(GONE);
        // The GIF is started only when it goes from GONE to VISIBLE, so repeated calls on each
        // move do not restart it.
        if (headerGifView.getVisibility() == GONE) {
          headerGifView.setVisibility(VISIBLE);
          headerGifDrawable.start();
        }
        break;
      case STATUS_PULL_UP_READY:
        if (footerGifView.getVisibility() == VISIBLE) {
          footerGifDrawable.stop();
          footerGifView.setVisibility(GONE);
        }
        footerIconView.setVisibility(VISIBLE);
        break;
      case STATUS_PULL_UP_RELEASE:
      case STATUS_FOOTER_REFRESHING:
        footerIconView.setVisibility(GONE);
        if (footerGifView.getVisibility() == GONE) {
          footerGifView.setVisibility(VISIBLE);
          footerGifDrawable.start();
        }
        break;
    }
  }

  /**
   * 进入进入刷新状态
   */
  public void startHeaderRefreshing() {
    // Needs the header created by initSupportFun with pullDown set. The call skips the gesture and
    // shows the spinning header at full height.
    setSelection(0);
    status = STATUS_HEADER_REFRESHING;
    updateViewsByStatus();
    setPadding(0);
  }

  /**
   * 停止刷新状态和控件复位
   */
  public void stopRefreshing() {
    // Ends either kind of refresh: both refresh rows are hidden and their animations stop.
    status = STATUS_NORMAL;
    setPadding(0);
  }

  public void setOnRefreshListener(RefreshListener listener) {
    refreshListener = listener;
  }

  public void setOnSideSlipListener(SideSlipListener listener) {
    sideSlipListener = listener;
  }

  /**
   * 数据刷新监听接口
   */
  public interface RefreshListener {
    /**
     * 下拉刷新的时候的回调函数
     */
    void onHeaderRefresh();

    /**
     * 上拉加载的时候回调函数
     */
    void onFooterLoad();
  }

  public interface SideSlipListener {
    void onSideSlipStateChanged(boolean isSlip);
  }
}
