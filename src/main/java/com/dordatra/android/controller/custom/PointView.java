/*
 * Draws a row of page marks centred in the view. The geometry is recomputed on every draw from the
 * count, the current index, the mark type and the radius. Each setter stores its value and calls
 * invalidate, so any change triggers a redraw. updatePoints is the shared entry behind its two
 * aliases.
 */
package com.dordatra.android.controller.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dordatra.android.R;
import com.dordatra.android.utils.CommonUtils;

/**
 * Page indicator: one mark per page, centred in the view, the current page in the selected colour.
 * Type 1 draws round dots, type 2 short rounded bars.
 */
public class PointView extends View {

    public static final int TYPE_DOT = 1;
    public static final int TYPE_BAR = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private int count;
    private int current;
    private int pointType = TYPE_DOT;
    private int radius;
    private int selectedColor;
    private int normalColor;

    public PointView(Context context) {
        this(context, null);
    }

    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default radius is 3dp, so a dot is 6dp across until setRadius is called.
        radius = CommonUtils.dpToPx(3f, context);
        selectedColor = getResources().getColor(R.color.point_selected);
        normalColor = getResources().getColor(R.color.point_normal);
    }

    /**
     * Marks page current of count and redraws.
     */
    public void updatePoints(int current, int count) {
        this.current = current;
        this.count = count;
        invalidate();
    }

    public void setSelectedPoint(int current, int count) {
        updatePoints(current, count);
    }

    public void setCurrentPoint(int current, int count) {
        updatePoints(current, count);
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
        invalidate();
    }

    /**
     * Radius of a dot in pixels; a bar is three radii long and one high.
     */
    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setSelectedColor(int colorRes) {
        selectedColor = getResources().getColor(colorRes);
        invalidate();
    }

    public void setNormalColor(int colorRes) {
        normalColor = getResources().getColor(colorRes);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Zero or negative counts draw nothing; a current index outside 0 to count−1 leaves every
        // mark in the normal colour.
        if (count <= 0) {
            return;
        }
        // With radius 6, a dot is 12 by 12, a bar 18 by 6, and the gap between marks 9.
        float width = pointType == TYPE_BAR ? radius * 3 : radius * 2;
        float height = pointType == TYPE_BAR ? radius : radius * 2;
        float gap = radius * 1.5f;
        // Marks and gaps are centred as one block: three dots of radius 6 in a 100 px view need
        // 3×12 + 2×9 = 54 px, so drawing starts at (100 − 54) / 2 = 23.
        float left = (getWidth() - (count * width + (count - 1) * gap)) / 2f;
        float top = (getHeight() - height) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? selectedColor : normalColor);
            rect.set(left, top, left + width, top + height);
            // A corner radius of half the height turns a dot into a circle and rounds both ends of
            // a bar.
            canvas.drawRoundRect(rect, height / 2f, height / 2f, paint);
            left += width + gap;
        }
    }
}
