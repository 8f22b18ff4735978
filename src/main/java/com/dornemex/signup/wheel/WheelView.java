/*
 * Touches go through a GestureDetector. A drag calls doScroll directly, while a fling starts a
 * Scroller that flingRunnable polls every 10 ms and passes its change in y to doScroll. doScroll
 * keeps scrollingOffset within half an item by moving currentItem, and onDraw places each item at
 * its distance from the centre plus that offset. finishScrolling snaps the offset back to zero
 * when a fling ends, or when the finger lifts with no fling running. An adapter must be set before
 * the view is dragged, since doScroll reads its count.
 */
package com.dornemex.signup.wheel;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * 滚轮选择器
 * Draws the adapter's items in a column with the current one in the middle band, and moves
 * through them by dragging or flinging. Changing listeners hear every change of the current
 * item; scrolling listeners hear when a drag or fling starts and when it has settled.
 */
public class WheelView extends View {

	private WheelAdapter adapter;
	private int currentItem = 0;
	/**
	 * The number of rows the measured height is sized for; onDraw also draws one extra item above
	 * and below them.
	 */
	private int visibleItems = 5;
	private String label;
	/** Pixels the items are drawn below their resting place, less than one item either way. */
	private int scrollingOffset = 0;
	/**
	 * Set by the first doScroll of a gesture and cleared by finishScrolling, so scrolling
	 * listeners hear one start and one finish per gesture.
	 */
	private boolean isScrolling = false;
	/**
	 * The scroller's y at the previous fling step; flings start at 0, so each step passes on only
	 * the new movement.
	 */
	private int lastScrollY;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Scroller scroller;
	private GestureDetector gestureDetector;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private Runnable flingRunnable = new Runnable() {
		public void run() {
			// computeScrollOffset advances the fling. While it runs, the difference from the last
			// y is applied and the runnable reposts itself every 10 ms.
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				doScroll(y - lastScrollY);
				lastScrollY = y;
				postDelayed(this, 10);
			} else {
				finishScrolling();
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		// 24 scaled by screen density; with item height at twice the text size, rows are 48 px at
		// density 1.
		paint.setTextSize(24 * context.getResources().getDisplayMetrics().density);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any running fling, and the pending flingRunnable then sees the
				// scroller finished and calls finishScrolling.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the old y minus the new y, so it is negated to make a downward drag
				// positive.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// The fling starts at y 0 with effectively no limits, so only the velocity decides
				// how far it goes; doScroll enforces the ends of the list.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				post(flingRunnable);
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setTextSize(int size) {
		paint.setTextSize(size);
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// The offset is cleared first so that the new item is drawn at rest.
		scrollingOffset = 0;
		changeItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void changeItem(int index) {
		// Listeners hear only real changes; setting the same index again notifies no one.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private int getItemHeight() {
		return (int) (paint.getTextSize() * 2);
	}

	private float getMaxItemWidth() {
		float width = 0;
		// Measures every item's text, and returns 0 when no adapter is set.
		for (int i = 0; adapter != null && i < adapter.getItemsCount(); i++) {
			width = Math.max(width, paint.measureText(adapter.getItem(i)));
		}
		return width;
	}

	/**
	 * Moves the items by delta pixels (down is positive). Whenever the offset passes half an item
	 * the current item steps, and it stops at the first and last items.
	 */
	private void doScroll(int delta) {
		if (!isScrolling) {
			isScrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
		int count = adapter.getItemsCount();
		int height = getItemHeight();
		scrollingOffset += delta;
		// With 48 px rows, an offset of 30 rounds to one step: the item above becomes current,
		// leaving 30 − 48 = −18 px. An offset of 20 rounds to zero and stays as it is.
		int steps = Math.round((float) scrollingOffset / height);
		int pos = currentItem - steps;
		// Past either end, the position is clamped and the steps are recomputed from the clamped
		// item. The offset is set so that the subtraction below leaves it at 0, and the fling is
		// stopped so it ends there.
		if (pos < 0 || pos >= count) {
			pos = pos < 0 ? 0 : count - 1;
			steps = currentItem - pos;
			scrollingOffset = steps * height;
			scroller.forceFinished(true);
		}
		scrollingOffset -= steps * height;
		changeItem(pos);
		invalidate();
	}

	private void finishScrolling() {
		// Drops any leftover offset, so a drag released partway settles on the item that
		// doScroll's rounding chose.
		scrollingOffset = 0;
		invalidate();
		if (isScrolling) {
			isScrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// onFling has already run inside the detector, so a lift that started a fling leaves
		// ending the gesture to flingRunnable.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			finishScrolling();
		}
		// Every event is claimed so the detector sees the whole gesture.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float width = getMaxItemWidth() + paint.getTextSize();
		if (label != null) {
			width += paint.measureText(label);
		}
		// resolveSize lets an exact or smaller parent size win over the wanted size.
		setMeasuredDimension(resolveSize((int) width, widthMeasureSpec),
				resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		int height = getItemHeight();
		int centerY = getHeight() / 2;
		float labelWidth = label == null ? 0 : paint.measureText(label);
		// Items are centred in the width left after the label, which shifts them left by half the
		// label's width.
		float itemX = getWidth() / 2 - labelWidth / 2;
		// ascent is negative, so this moves the text down by half its height and centres the
		// glyphs on the y given to drawText.
		float baseline = -(paint.ascent() + paint.descent()) / 2;

		// The band that holds the current item.
		paint.setColor(0xFFAAAAAA);
		canvas.drawLine(0, centerY - height / 2, getWidth(), centerY - height / 2, paint);
		canvas.drawLine(0, centerY + height / 2, getWidth(), centerY + height / 2, paint);

		// One extra item beyond each edge, so an item scrolled partly into view is still drawn;
		// with 5 visible items, i runs from −3 to 3.
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
			int index = currentItem + i;
			if (index >= 0 && index < adapter.getItemsCount()) {
				// The item at i == 0 is the current one and is coloured apart from its neighbours.
				paint.setColor(i == 0 ? 0xFF000000 : 0xFF888888);
				canvas.drawText(adapter.getItem(index), itemX, centerY + i * height + scrollingOffset + baseline, paint);
			}
		}
		if (label != null) {
			paint.setColor(0xFF000000);
			// The label sits just right of the widest item: half that width plus a quarter of the
			// text size from itemX, then half the label's own width, because the text is
			// centre-aligned.
			canvas.drawText(label, itemX + getMaxItemWidth() / 2 + paint.getTextSize() / 4 + labelWidth / 2,
					centerY + baseline, paint);
		}
	}
}
