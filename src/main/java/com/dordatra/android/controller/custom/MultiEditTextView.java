/*
 * An EditText that shows a clear icon as its right compound drawable while it holds text and is
 * enabled, and empties itself when a touch lands on that icon. The icon and its size come from XML
 * attributes or from setClearIcon. onTextChanged and setEnabled decide when the icon is shown.
 */
package com.dordatra.android.controller.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class MultiEditTextView extends EditText {
	private Drawable clearIcon;
	private int iconWidth;
	private int iconHeight;

	/**
	 * Reads no attributes, so there is no icon until setClearIcon is called.
	 */
	public MultiEditTextView(Context context) {
		super(context);
	}

	public MultiEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	public MultiEditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
	}

	private void readAttributes(AttributeSet attrs) {
		TypedArray array = getContext().getTheme()
				.obtainStyledAttributes(attrs,
						com.dordatra.android.R.styleable.MultiEditTextView, 0, 0);
		if (array != null) {
			for (int i = 0; i < array.getIndexCount(); i++) {
				int attr = array.getIndex(i);
				// Styleable indices 0, 2 and 1 set the icon, its width and its height.
				if (attr == 0) {
					clearIcon = array.getDrawable(attr);
				}
				if (attr == 2) {
					iconWidth = (int) array.getDimension(attr, 0);
				}
				if (attr == 1) {
					iconHeight = (int) array.getDimension(attr, 0);
				}
			}
			array.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * The new icon takes effect at the next text change or setEnabled call.
	 */
	public void setClearIcon(Drawable clearIcon, int width, int height) {
		this.clearIcon = clearIcon;
		this.iconWidth = width;
		this.iconHeight = height;
	}

	private void showIcon() {
		if (clearIcon != null) {
			// A zero width or height falls back to the whole view's size, and that fallback is
			// kept for later calls.
			if (iconWidth == 0)
				iconWidth = getWidth();
			if (iconHeight == 0)
				iconHeight = getHeight();
			clearIcon.setBounds(0, 0, iconWidth, iconHeight);
		}
		// With no icon set, this clears the right drawable.
		setCompoundDrawables(null, null, clearIcon, null);
		setCompoundDrawablePadding(20);
	}

	private void removeIcon() {
		setCompoundDrawables(null, null, null, null);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (enabled) {
			if (TextUtils.isEmpty(getText().toString()))
				removeIcon();
			else {
				showIcon();
			}
		} else {
			removeIcon();
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		// Text becoming empty, including after a clear tap, removes the icon.
		if (text.length() > 0) {
			showIcon();
		} else {
			setCompoundDrawables(null, null, null, null);
		}
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (clearIcon != null && getText().length() > 0 && isEnabled()) {
			Rect bounds = clearIcon.getBounds();
			int drawableWidth = bounds.width();
			int drawableHeight = bounds.height();
			// The hit box is an icon-sized area just inside the right padding, centred vertically;
			// its edges do not count.
			int x = getWidth() - getPaddingRight() - drawableWidth;
			int y = getHeight() / 2 - drawableHeight / 2;
			if (event.getX() > x && event.getX() < x + drawableWidth
					&& event.getY() > y && event.getY() < y + drawableHeight) {
				setText("");
				// The touch is reported as unhandled and is not passed to EditText.
				return false;
			}
		}
		return super.onTouchEvent(event);
	}

}
