package com.dordatra.android.utils;

import android.content.Context;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Text fitting for list labels.
 */
public class TextStyler {
    private Context context;

    public TextStyler(Context context) {
        this.context = context;
    }

    /**
     * Shrinks the text size of the view, one pixel at a time, until its text fits maxWidth pixels
     * (padding included); the size never goes under 8dp.
     */
    public void autoFitText(TextView textView, int maxWidth) {
        String text = textView.getText().toString();
        int available = maxWidth - textView.getPaddingLeft() - textView.getPaddingRight();
        float minSize = CommonUtils.dpToPx(8, context);
        TextPaint paint = new TextPaint(textView.getPaint());
        float size = textView.getTextSize();
        paint.setTextSize(size);
        while (size > minSize && paint.measureText(text) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
