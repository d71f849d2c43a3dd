/*
 * Draws a vertical wheel of text rows that the user drags or flings until one row rests in a
 * centre band framed by two lines. Each PickerItem keeps a resting y (index times itemHeight) plus
 * a temporary drag offset. Touch moves set the offset. On release the code either merges the
 * offset and eases the nearest band row to the centre (settleAfterRelease, then decelerate), or
 * first runs a fling thread (smoothScroll). Worker threads change the rows while holding this
 * view's monitor and request redraws through the handler. Selection is purely geometric, decided
 * by PickerItem.isSelected.
 */
package com.dordatra.android.controller.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dordatra.android.R;
import com.dordatra.android.model.entity.CityInfoEntity;
import com.dordatra.android.model.entity.UserSecretQuestionEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 滚轮选择器
 */
public class ScrollerNumberPicker extends View {

    /**
     * The handler's only message asks for a redraw, so worker threads get invalidate run on the
     * handler's thread instead of calling it themselves.
     */
    private final static int MSG_INVALIDATE = 1;
    /**
     * Sets the fling length in rows: smoothScroll travels itemHeight * SCROLL_STEPS pixels, which
     * is 160 px when itemHeight is 32.
     */
    private final static int SCROLL_STEPS = 5;  // 滚动的步速

    private float viewWidth;
    /**
     * Set only in readAttributes as visibleItems * itemHeight, so it stays 0 with the one-argument
     * constructor; the band, lines, masks and visibility tests all read it.
     */
    private float viewHeight;

    /**
     * Y of the ACTION_DOWN point; both MOVE and UP deltas are measured from here, not from the
     * previous event.
     */
    private int touchStartY;
    private boolean dragging = false;

    /**
     * Rows in display order, rebuilt by every loader and read by both the UI thread and the
     * animation threads.
     */
    private ArrayList<PickerItem> items = new ArrayList<PickerItem>();    // 每项数据内容的信息
    /**
     * Each loader clears items, so the rows shown come from whichever of setItems, setData or
     * setSecurityQuestionData ran last.
     */
    private List<CityInfoEntity> cities = new ArrayList<CityInfoEntity>();    // 需要传递进来并解析显示的源数据
    private List<UserSecretQuestionEntity> securityQuestions = new ArrayList<UserSecretQuestionEntity>();    //密保问题列表

    private long touchTime = 0;  // 触摸时间
    /**
     * A release counts as a fling only when both limits hold: for example 150 ms with 120 px of
     * travel flings, while 150 ms with 80 px settles normally.
     */
    private long clickThreshold = 200; // 判定为快速滑动的最长时间, 单位为毫秒
    private int flingDistance = 100;   // 判定为快速滑动的最小距离, 单位为像素

    private Paint linePaint;   // 分隔线的画笔
    private int lineColor = Color.BLACK;   // 分隔线的颜色

    /**
     * Rows in the band scale between these two sizes by their distance from centre (see
     * PickerItem.draw); readAttributes replaces both values.
     */
    private float normalTextSize = 12;
    private float selectedTextSize = 16;
    private int itemHeight = 30;  // 每项显示的高度
    /**
     * visibleItems * itemHeight gives both the measured height and viewHeight.
     */
    private int visibleItems = 5; // 显示几项内容

    // 默认的文字颜色及被某项选中后的颜色
    private int normalTextColor = Color.BLACK;
    private int selectedTextColor = Color.RED;

    private float gradientHeight = 30;   // 渐变的高度

    // 是否响应触摸
    private boolean enabled = true;

    // 松手后没有选中项时是否对齐到首项或末项
    private boolean circular = false;

    private boolean rebuilding = false; // 重建列表期间不绘制

    /**
     * Receives the row's index and text; onItemSelected is also called from decelerate's worker
     * thread, not only from the UI thread.
     */
    private OnSelectListener listener;

    /**
     * onItemScrolled fires during a drag for each row in the band; onItemSelected fires when a row
     * settles or snaps.
     */
    public interface OnSelectListener {
        public void onItemSelected(int id, String item);

        public void onItemScrolled(int id, String item);
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case MSG_INVALIDATE:
                    ScrollerNumberPicker.this.invalidate();
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * 构造函数
     *
     * @param context
     */
    public ScrollerNumberPicker(Context context) {
        super(context);
        // Both loaders run on still-empty lists here, so items starts empty until a setter
        // supplies data.
        loadCityItems();    // 加载城市数据
        loadQuestionItems();    //加载密保问题数据
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before the loaders so that the XML itemHeight positions the rows and
        // viewHeight is set.
        readAttributes(context, attrs);
        loadCityItems();    // 加载城市数据
        loadQuestionItems();    //加载密保问题数据
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public ScrollerNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
        loadCityItems();    // 加载城市数据
        loadQuestionItems();    //加载密保问题数据
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.enabled) {
            final int y = (int)event.getY();

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    // 拖动开始了
                    dragging = true;
                    // The start point and start time are kept for ACTION_UP's fling test.
                    touchStartY = (int)event.getY();
                    touchTime = System.currentTimeMillis();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // 中途慢慢滑动操作, 向指定方向移动item
                    offsetItems(y - touchStartY); // y为当前手指滑到的位置的Y值, touchStartY是按下点的Y值
                    notifyScrolling();
                    break;

                case MotionEvent.ACTION_UP:
                    // 用户手指抬起时要做的事件
                    // 时间足够短且滑动距离足够长时才算快速滑动
                    int deltaY = y - touchStartY;
                    // Absolute value of the drag distance.
                    int distance = deltaY > 0 ? (deltaY) : (deltaY * -1);
                    if (System.currentTimeMillis() - touchTime < clickThreshold && distance > flingDistance) {
                        // The signed distance only gives smoothScroll its direction; the travel
                        // length is fixed.
                        smoothScroll(y - touchStartY);  // 快速滑动
                    } else {
                        // 如果的通常的慢慢拖动的话
                        settleAfterRelease(y - touchStartY); // 用户慢慢划动, 停到选中项上
                        // 对齐选中项
                        snapToSelected();
                    }
                    dragging = false;
                    break;

                default:
                    break;
            }
        }

        // Returning true on ACTION_DOWN makes the view receive the later MOVE and UP events; a
        // disabled picker still consumes touches.
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Width is re-read on every draw so that the lines, masks and centred text follow layout
        // changes.
        viewWidth = this.getWidth();

        // Drawing order is the z-order: lines first, then text, then the masks on top.
        drawIndicatorLines(canvas);
        drawItems(canvas);
        drawGradientMasks(canvas);
    }


    /**
     * 画列表每一项
     *
     * @param canvas
     */
    private synchronized void drawItems(Canvas canvas) {
        // Synchronized with the loaders and the animation steps, so rows are not drawn in the
        // middle of a rebuild or a step.
        if (rebuilding) {
            return;
        }
        try {
            Iterator<PickerItem> it = items.iterator();
            while (it.hasNext()){
                PickerItem item = it.next();
                item.draw(canvas);
            }
        } catch (Exception ex) {
            // 绘制时列表被其他线程修改可能抛出异常, 忽略
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // getWidth is 0 before the first layout, so the first pass keeps super's size; later
        // passes force the height to visibleItems * itemHeight, for example 7 * 32 = 224.
        viewWidth = this.getWidth();
        if (viewWidth != 0) {
            viewWidth = this.getWidth();
            this.setMeasuredDimension(this.getWidth(), visibleItems * itemHeight);
        }
    }

    /**
     * 快速滑动后的平缓滚动
     *
     * @param distance
     */
    private synchronized void smoothScroll(final int distance) {
        // The work runs on a new thread, so synchronized covers only starting it. Every 5 ms the
        // offset grows by 10 px in the drag's direction up to itemHeight * SCROLL_STEPS; with
        // itemHeight 32 the offsets go 0, 10, …, 150.
        new Thread(new Runnable() {

            @Override
            public void run() {
                int total = 0;
                while (total < itemHeight * SCROLL_STEPS) {
                    try {
                        Thread.sleep(5);   // 每5ms移动10px
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    offsetItemsAndRedraw(distance > 0 ? total : total * -1);
                    total += 10;
                }

                // After the loop, total has passed the last applied offset by 10, so 160 - 10 =
                // 150 (or -150) is exactly that offset, which settleAfterRelease then merges into
                // y.
                settleAfterRelease(distance > 0 ? total - 10 : total * -1 + 10);
                snapToSelected();
            }
        }).start();
    }

    /**
     * 没有选中项时对齐到首项或末项
     */
    private synchronized void snapToSelected() {
        // Only circular pickers snap; otherwise a row left outside the band stays where it is.
        if(circular) {
            Iterator<PickerItem> it = items.iterator();
            while (it.hasNext()) {
                PickerItem item = it.next();
                if (item.isSelected()) {
                    // 已有选中项, 无需对齐
                    return;
                }
            }
            // Reached only when no item lies in the band. A negative offset on the first item
            // means the list was pulled past its top, so the first item is centred; otherwise the
            // last one is. An empty list is skipped, since get(0) throws on an empty list.
            if (items.isEmpty()) {
                return;
            }
            int offset = (int)items.get(0).getCenterOffset();
            if(offset < 0){ // 选中第一个
                applyOffset(offset);
            }else{ // 选中最后一个
                applyOffset((int)items.get(items.size() - 1).getCenterOffset());
            }

            // applyOffset has already moved every y, so the band test here sees the snapped
            // positions.
            Iterator<PickerItem> it2 = items.iterator();
            while (it2.hasNext()) {
                PickerItem item = it2.next();
                if (item.isSelected()) {
                    if (listener != null) {
                        listener.onItemSelected(item.index, item.text);
                    }
                    break;
                }
            }

        }
    }

    /**
     * 由 CityInfoEntity 列表更新选项
     */
    private synchronized void loadCityItems() {
        // Rows are stacked from y = 0 at itemHeight spacing, so with itemHeight 32 the row at
        // index 3 starts at 96.
        this.rebuilding = true;

        this.items.clear();
        for (int i = 0; i < cities.size(); i++) {
            PickerItem item = new PickerItem();
            item.index = i;
            item.text = cities.get(i).getCityName();
            item.x = 0;
            item.y = i * itemHeight;
            this.items.add(item);
        }

        this.rebuilding = false;
    }

    /**
     * 由给定的字符串列表更新选项
     */
    public synchronized void setItems(List<String> cityList) {
        // A null list leaves the current rows unchanged; an empty list clears them.
        if (cityList == null) {
            return;
        }

        this.rebuilding = true;

        this.items.clear();
        for (int i = 0; i < cityList.size(); i++) {
            PickerItem item = new PickerItem();
            item.index = i;
            item.text = cityList.get(i);
            item.x = 0;
            item.y = i * itemHeight;
            this.items.add(item);
        }

        this.rebuilding = false;
    }

    /**
     * 由 SecurityQuestionEntity 列表更新选项
     */
    private synchronized void loadQuestionItems() {
        this.rebuilding = true;

        this.items.clear();
        for (int i = 0; i < securityQuestions.size(); i++) {
            PickerItem item = new PickerItem();
            item.index = i;
            // Uses the same layout as loadCityItems, with texts from getQuestionContent.
            item.text = securityQuestions.get(i).getQuestionContent();
            item.x = 0;
            item.y = i * itemHeight;
            this.items.add(item);
        }

        this.rebuilding = false;
    }

    /**
     * 更行列表绘制项的偏移
     *
     * @param offset
     */
    private void offsetItems(int offset) {
        // Not synchronized and only called from onTouchEvent, so it calls invalidate directly on
        // the UI thread.
        Iterator<PickerItem> it = items.iterator();
        while (it.hasNext()) {
            PickerItem item = it.next();
            item.setOffset(offset);
        }
        this.invalidate();
    }

    /**
     * 更新列表绘制项的偏移, 并通过 handler 重绘(可在子线程调用)
     *
     * @param offset
     */
    private synchronized void offsetItemsAndRedraw(int offset) {
        // Worker-thread counterpart of offsetItems: the redraw is requested through the handler
        // instead of by calling invalidate.
        Iterator<PickerItem> it = items.iterator();
        while (it.hasNext()) {
            PickerItem item = it.next();
            item.setOffset(offset);
        }

        Message msg = new Message();
        msg.what = MSG_INVALIDATE;
        handler.sendMessage(msg);
    }

    /**
     * 拖动列表的时候在释放了之后所处的位置
     *
     * @param offset
     */
    private synchronized void settleAfterRelease(int offset) {
        // The centre offset is read while rows still carry their drag offset, so totalDistance is
        // the chosen row's gap to the centre slot at release. A downward drag (offset > 0) picks
        // the first band row and an upward drag the last; with no row in the band, totalDistance
        // stays 0. The listener hears of the row before the animation runs.
        int totalDistance = 0;
        if (offset > 0) {
            // 向上位移的情况, 先找到从第一选中
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isSelected()) {
                    totalDistance = (int)items.get(i).getCenterOffset();
                    if (listener != null) {
                        listener.onItemSelected(items.get(i).index, items.get(i).text);
                    }
                    break;
                }
            }
        } else {
            // 向下位移的情况，先找到从最后一项是否选中
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).isSelected()) {
                    totalDistance = (int)items.get(i).getCenterOffset();
                    if (listener != null) {
                        listener.onItemSelected(items.get(i).index, items.get(i).text);
                    }
                    break;
                }
            }
        }

        Iterator<PickerItem> it = items.iterator();
        while (it.hasNext()) {
            PickerItem item = it.next();
            // Folds the drag into y and clears offset, so rows stay where they are on screen and
            // totalDistance still applies.
            item.scrollBy(offset + 0);
        }

        // decelerate runs on another thread, so this method returns before the row reaches centre.
        decelerate(totalDistance);
        Message msg = new Message();
        msg.what = MSG_INVALIDATE;
        handler.sendMessage(msg);
    }

    /**
     * 对动作进行减速，使其顺滑
     *
     * @param distance
     */
    private synchronized void decelerate(final int distance) {
        // Moves every row one pixel per step toward the centre slot, sleeping 2 ms between steps,
        // so a 20 px gap takes roughly 40 ms. Each step holds the view's monitor, so drawItems and
        // the loaders never run during a step.
        new Thread(new Runnable() {

            @Override
            public void run() {
                int tempDis = distance;
                final int unit = 1;

                // The sign of distance sets the direction, and its magnitude counts down the
                // steps.
                int total = distance > 0 ? tempDis : tempDis * -1;

                // 滚动方向
                int direction = distance > 0 ? 1 : -1;
                while (true) {
                    total--;
                    if (total <= 0) {
                        // On the last step the view is redrawn, and after a 2 ms sleep whichever
                        // row is now in the band is reported from this worker thread.
                        synchronized (ScrollerNumberPicker.this) {
                            Iterator<PickerItem> it = items.iterator();
                            while (it.hasNext()) {
                                PickerItem item = it.next();
                                item.scrollBy(total * direction);
                            }
                        }
                        Message msg = new Message();
                        msg.what = MSG_INVALIDATE;
                        handler.sendMessage(msg);

                        try {
                            Thread.sleep(2);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        // 侦听器触发
                        // 取出是哪一项被选中
                        synchronized (ScrollerNumberPicker.this) {
                            Iterator<PickerItem> items_it = items.iterator();
                            while (items_it.hasNext()) {
                                PickerItem item = items_it.next();
                                if (item.isSelected()) {
                                    if (listener != null) {
                                        listener.onItemSelected(item.index, item.text);
                                    }
                                    break;
                                }
                            }
                        }
                        return;
                    }
                    synchronized (ScrollerNumberPicker.this) {
                        Iterator<PickerItem> it = items.iterator();
                        while (it.hasNext()) {
                            PickerItem item = it.next();
                            item.scrollBy(unit * direction);
                        }
                    }
                    Message msg = new Message();
                    msg.what = MSG_INVALIDATE;
                    handler.sendMessage(msg);

                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        }).start();
    }

    /**
     * 对每个绘制项进行偏移
     *
     * @param offset
     */
    private void applyOffset(int offset) {
        // Moves rows permanently with scrollBy rather than through the temporary offset; passing a
        // row's centre offset centres that row. Because the redraw goes through the handler, this
        // can be called from any thread.
        Iterator<PickerItem> it = items.iterator();
        while (it.hasNext()) {
            PickerItem item = it.next();
            item.scrollBy(offset);
        }
        Message msg = new Message();
        msg.what = MSG_INVALIDATE;
        handler.sendMessage(msg);

    }

    /**
     * 侦听器触发
     */
    private void notifyScrolling() {
        // Every band row is reported, and the band can hold two neighbouring rows, so the listener
        // may get two calls for one move.
        if (listener != null) {
            Iterator<PickerItem> it = items.iterator();
            while (it.hasNext()) {
                PickerItem item = it.next();
                if (item.isSelected()) {
                    listener.onItemScrolled(item.index, item.text);
                }
            }
        }
    }

    /**
     * 绘制选中项的边框(上下两条线)
     *
     * @param canvas
     */
    private void drawIndicatorLines(Canvas canvas) {
        // The paint is created once, on the first draw.
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(lineColor);
            linePaint.setAntiAlias(true);
            linePaint.setStrokeWidth(1);
        }
        // 选中区域的上、下两条线
        float x1 = 0;
        // Uses the same bounds as isSelected's band: with viewHeight 224 and itemHeight 32 the
        // lines sit at 98 and 126.
        float y1 = viewHeight / 2.0f - itemHeight / 2 + 2;
        float x2 = viewWidth;
        float y2 = viewHeight / 2.0f - itemHeight / 2 + 2;

        canvas.drawLine(x1, y1, x2, y2, linePaint);

        float x3 = 0;
        float y3 = viewHeight / 2.0f + itemHeight / 2 - 2;
        float x4 = viewWidth;
        float y4 = viewHeight / 2.0f + itemHeight / 2 - 2;

        canvas.drawLine(x3, y3, x4, y4, linePaint);
    }

    /**
     * 绘制上下遮罩（颜色渐变）
     *
     * @param canvas
     */
    private void drawGradientMasks(Canvas canvas) {
        // The masks cover the top and bottom gradientHeight strips and are drawn after the text,
        // so rows scroll underneath them; new shaders and paints are built on every draw.
        LinearGradient gradient = new LinearGradient(0, 0, 0, gradientHeight, 0xF2F2F2, 0xF2F2F2, Shader.TileMode.MIRROR);
        Paint paint = new Paint();
        paint.setShader(gradient);
        canvas.drawRect(0, 0, viewWidth, gradientHeight, paint);

        LinearGradient gradient2 = new LinearGradient(0, viewHeight - gradientHeight, 0, viewHeight, 0xF2F2F2, 0xF2F2F2, Shader.TileMode.MIRROR);
        Paint paint2 = new Paint();
        paint2.setShader(gradient2);
        canvas.drawRect(0, viewHeight - gradientHeight, viewWidth, viewHeight, paint2);
    }

    /**
     * 读取自定义的属性
     *
     * @param context
     * @param attrs
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Indices into the NumberPicker styleable are read as written, each with the fallback
        // shown; the TypedArray is recycled after the last read and is not used afterwards.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker);

        itemHeight = (int) ta.getDimension(9, 32);
        normalTextSize = ta.getDimension(6, 14);
        selectedTextSize = ta.getDimension(8, 22);
        visibleItems = ta.getInt(1, 7);
        normalTextColor = ta.getColor(5, Color.BLACK);
        selectedTextColor = ta.getColor(7, Color.RED);
        lineColor = ta.getColor(2, Color.BLACK);
        gradientHeight = ta.getDimension(3, 48);
        circular = ta.getBoolean(4, false);
        enabled = ta.getBoolean(0, true);

        ta.recycle();

        // viewHeight is derived only here, from the attribute values.
        viewHeight = visibleItems * itemHeight;
    }

    /**
     * 设置城市数据源
     *
     * @param cities
     */
    public void setData(List<CityInfoEntity> cities) {
        // Keeps the caller's list reference and rebuilds the rows from it at once.
        this.cities = cities;
        loadCityItems();
    }

    /**
     * 设置密保问题数据源
     *
     * @param securityQuestions
     */
    public void setSecurityQuestionData(List<UserSecretQuestionEntity> securityQuestions){
        this.securityQuestions = securityQuestions;
        loadQuestionItems();
    }

    /**
     * 取得当前选中的选项索引
     *
     * @return
     */
    public int getSelected() {
        // The band can contain two rows at once (with itemHeight 32 and viewHeight 224, row tops
        // from 66 to 126 pass), so the first row in list order wins; returns -1 when no row is in
        // the band.
        Iterator<PickerItem> it = items.iterator();
        while (it.hasNext()) {
            PickerItem item = (PickerItem)it.next();
            if (item.isSelected()) {
                return item.index;
            }
        }
        return -1;
    }

    /**
     * 取得当前选中的选项索引的文本字符串
     *
     * @return
     */
    public String getSelectedText() {
        Iterator<PickerItem> it = items.iterator();
        while (it.hasNext()) {
            PickerItem item = (PickerItem)it.next();
            if (item.isSelected()) {
                return item.text;
            }
        }
        // Returns an empty string, not null, when no row is in the band.
        return "";
    }

    /**
     * 得到是否在被拖动
     *
     * @return
     */
    public boolean isDragging() {
        return this.dragging;
    }

    /**
     * 得到是否响应触摸
     *
     * @return
     */
    public boolean isPickEnabled() {
        return this.enabled;
    }

    /**
     * 设置是否有效
     *
     * @param enabled
     */
    public void setEnable(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 设置滚动到第index个
     *
     * @param index
     */
    public void setDefault(int index) {
        // Centres row index at once by shifting every row by its centre offset, without any
        // listener call; an index outside 0..size-1 throws from get.
        applyOffset((int)items.get(index).getCenterOffset());
    }

    public int getListSize() {
        return items == null ? 0 : items.size();
    }

    public String getItemText(int index) {
        return items == null ? "" : items.get(index).text;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /**
     * One row: y is its resting top and offset the live drag displacement; both drawing and the
     * band test use y + offset.
     */
    private class PickerItem {

        // 每个选项的索引
        public int index = 0;
        // 选项的内容
        public String text = "";
        // 每个选项的坐标X, Y
        public int x = 0;
        public int y = 0;
        // 每个选项的偏移量 - 默认为0
        public int offset = 0;

        private Paint textPaint;
        private Rect textBounds;

        public PickerItem() {
        }

        /**
         * 具体的在画布上绘制项
         *
         * @param canvas
         */
        public void draw(Canvas canvas) {
            // The paint and bounds are made on the first draw; isVisible reads textBounds, so it
            // needs draw to have run first.
            if (textPaint == null) {
                textPaint = new Paint();
                textPaint.setAntiAlias(true);
            }
            if (textBounds == null) {
                textBounds = new Rect();
            }

            if (isSelected()) {
                textPaint.setColor(selectedTextColor);
                // 越接近中心文字越大
                final float dis = getCenterOffset() > 0 ? getCenterOffset() : getCenterOffset() * -1;
                final float min = normalTextSize;
                final float max = selectedTextSize - normalTextSize;
                float textSize = min + max * (1 - dis / itemHeight);
                textPaint.setTextSize(textSize);
            } else {
                textPaint.setColor(normalTextColor);
                textPaint.setTextSize(normalTextSize);
            }
            // Bounds are measured at the chosen size so that the text can be centred horizontally
            // and vertically in its row.
            textPaint.getTextBounds(text, 0, text.length(), textBounds);

            if (isVisible()) {
                canvas.drawText(text, x + (viewWidth / 2.0f  )  - textBounds.width() / 2, y + offset + itemHeight / 2 + textBounds.height() / 2 - 5, textPaint);
            }
        }

        /**
         * 是否可视
         * @return
         */
        public boolean isVisible() {
            // A row is hidden when its top is past the bottom edge, or when the line through the
            // middle of its text lies above the top edge.
            if (y + offset > viewHeight) {
                return false; // 已经超出下边
            }

            // 还有部分在不在上边
            return !(y + offset + itemHeight / 2 + textBounds.height() / 2 < 0);   // 已经超出了上边

        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        /**
         * @param value 将偏移并入y并清零临时偏移
         */
        public void scrollBy(int value) {
            // Clearing offset before adding to y keeps the drag from being counted twice.
            this.offset = 0;
            this.y += value;
        }

        public boolean isSelected() {
            // A row is in the band when its top or bottom edge falls between the indicator lines,
            // or when it spans both lines.
            if (y + offset >= (viewHeight / 2.0f - itemHeight / 2 + 2) && y + offset <= (viewHeight / 2.0f + itemHeight / 2 - 2)) {// 上边在中间的区域内
                return true;
            }

            if (y + offset + itemHeight >= (viewHeight / 2.0f - itemHeight / 2 + 2) && y + offset + itemHeight <= (viewHeight / 2.0f + itemHeight / 2 - 2)) {// 下边在中间的区域内
                return true;
            }

            if (y + offset <= (viewHeight / 2.0f - itemHeight / 2 + 2) && y + offset + itemHeight >= (viewHeight / 2.0f + itemHeight / 2 - 2)) {// 覆盖整个中间区域
                return true;
            }
            return false;
        }

        public float getCenterOffset() {
            // Gives the distance from the row's top to the top of the centre slot; scrollBy with
            // this value centres the row. With viewHeight 224 and itemHeight 32 the slot top is
            // 96, so a row at top 80 gives 16.
            return (viewHeight / 2.0f - itemHeight / 2) - (y + offset);
        }
    }

}
