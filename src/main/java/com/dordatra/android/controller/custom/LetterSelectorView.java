/*
 * Draws a vertical index of entries, optionally topped by a star image, and maps the finger's
 * position to one of them. setLetters must run first: it turns the sorted map into the draw order
 * and sets the view's width. onDraw spaces the entries evenly and records each one's top and
 * bottom. onTouch tests each move against those bounds, shows the entry in the hint view and
 * reports changes to the listener.
 */
package com.dordatra.android.controller.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import skin.support.content.res.SkinCompatResources;

public class LetterSelectorView extends TextView implements
		View.OnTouchListener {
	/**
	 * Not cleared on lift, so a new gesture that lands on the same entry triggers no callback.
	 */
	private String lastLetter = "";
	private OnLetterSelectListener selectListener;
	private List<LetterItem> letterItems;
	private Paint paint;
	private float density;
	private Bitmap starBitmap;
	private TreeMap<String, Integer> letterMap;
	private TextView hintView;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public LetterSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		paint = getPaint();
		paint.setAntiAlias(true);
		paint.setTextSize(13 * density);
		starBitmap = BitmapFactory.decodeResource(getResources(),
				com.dordatra.android.R.drawable.star);
		setOnTouchListener(this);
	}

	/**
	 * 设置字母表
	 * 
	 * @param letters
	 * @param listener
	 */
	public void setLetters(TreeMap<String, Integer> letters,
			final TextView selectView, OnLetterSelectListener listener) {
		// A null map changes nothing. An empty map fails at get(0), so callers need at least one
		// key.
		if (letters != null) {
			this.letterMap = letters;
			this.hintView = selectView;
			selectListener = listener;
			letterItems = new ArrayList<LetterItem>();
			for (Map.Entry<String, Integer> entrySet : letters.entrySet()) {
				LetterItem item = new LetterItem();
				item.setLetter(entrySet.getKey());
				item.setIndex(entrySet.getValue());
				letterItems.add(item);
			}
			// TreeMap iterates in string order, where "#" comes before letters and lower-case
			// "star" after upper-case ones. A leading "#" moves to the end; otherwise the last key
			// moves to the front, so A, B, star becomes star, A, B.
			final LetterItem firstItem = letterItems.get(0);
			if (firstItem.getLetter().equals("#")) {
				letterItems.remove(0);
				letterItems.add(firstItem);
			} else {
				final LetterItem lastItem = letterItems
						.get(letterItems.size() - 1);
				letterItems.remove(letterItems.size() - 1);
				letterItems.add(0, lastItem);
			}
			LetterItem specialItem = null;
			// The loop breaks right after the removal, so the iterator is not used again.
			for (LetterItem item : letterItems) {
				if ("star".equals(item.getLetter())) {
					specialItem = item;
					letterItems.remove(item);
					break;
				}
			}
			if (specialItem != null) {
				letterItems.add(0, specialItem);
			}
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) LetterSelectorView.this
					.getLayoutParams();
			// The width fits the "hot" string plus 5dp. The cast requires a RelativeLayout parent.
			layoutParams.width = (int) (measureTextWidth(getContext().getString(com.dordatra.android.R.string.hot)) + 5 * density);
			this.setLayoutParams(layoutParams);
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letterItems != null) {
			// The rows share the height minus 40dp, which leaves 20dp above and below. At height
			// 640px, density 2 and 20 entries, rows are 28px and start at y=40.
			float itemHeight = (getHeight() - 40 * density)
					/ letterItems.size();
			float topHeight = (getHeight() - letterItems.size() * itemHeight) / 2;
			paint.setColor(SkinCompatResources.getInstance().getColor(
					com.dordatra.android.R.color.txt_gray));
			for (int i = 0; i < letterItems.size(); i++) {
				LetterItem item = letterItems.get(i);
				String text = item.getLetter();
				if ("star".equals(text)) {
					float left = getWidth() / 2 - starBitmap.getWidth() / 2;
					// The star is drawn at the first row's top, so it lands correctly only as the
					// first entry, which setLetters arranges.
					canvas.drawBitmap(starBitmap, left, topHeight, paint);
					item.setTop(topHeight);
					item.setBottom(topHeight + itemHeight);
				} else {
					canvas.drawText(text, getWidth() / 2
							- measureTextWidth(text) / 2, (i + 1) * itemHeight
							+ topHeight, paint);
					// These bounds are what onTouch tests against; they are unset until the first
					// draw.
					item.setTop((i * itemHeight + topHeight));
					item.setBottom((i + 1) * itemHeight + topHeight);
				}
			}
		}
	}

	private float measureTextWidth(String text) {
		float textSize = 0;
		if (!TextUtils.isEmpty(text)) {
			textSize = paint.measureText(text);
		}
		return textSize;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setBackgroundColor(SkinCompatResources.getInstance().getColor(
					com.dordatra.android.R.color.county_list_gray));
			break;
		case MotionEvent.ACTION_UP:
			setBackgroundColor(SkinCompatResources.getInstance().getColor(
					android.R.color.transparent));
			if (hintView != null) {
				hintView.setVisibility(View.GONE);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Only moves select an entry. The bounds are strict, so a y exactly on a row edge
			// matches nothing.
			float y = event.getY();
			if (hintView != null) {
				for (int i = 0; i < letterItems.size(); i++) {
					LetterItem item = letterItems.get(i);
					if (item.getBottom() > y && item.getTop() < y) {
						if ("star".equals(item.getLetter()))
							hintView.setText(com.dordatra.android.R.string.often_logistics);
						else {
							hintView.setText(item.getLetter());
						}
						hintView.setVisibility(View.VISIBLE);
						if (!item.getLetter().equals(lastLetter)) {
							lastLetter = item.getLetter();
							if (selectListener != null) {
								selectListener.onLetterSelected(lastLetter,
										item.getIndex());
							}
						}
						break;
					}
				}
			}

			break;
		default:
			break;
		}
		// Consumes every event so this view keeps the whole gesture.
		return true;
	}

	/**
	 * 字母选择监听事件
	 * 
	 * 
	 */
	public static interface OnLetterSelectListener {
		void onLetterSelected(String letter, int position);
	}

	/**
	 * 字母选择
	 * 
	 * 
	 */
	class LetterItem {
		/**
		 * index is the map value passed to the listener; top and bottom are row bounds written by
		 * onDraw.
		 */
		private int index;
		private float top;
		private float bottom;
		private String letter;

		public String getLetter() {
			return letter;
		}

		public void setLetter(String letter) {
			this.letter = letter;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public float getTop() {
			return top;
		}

		public void setTop(float top) {
			this.top = top;
		}

		public float getBottom() {
			return bottom;
		}

		public void setBottom(float bottom) {
			this.bottom = bottom;
		}
	}

}
