/*
 * All of the adapter's views are made at once in reset, added without a layout pass each, and
 * placed side by side from x = −mOffsetX in onLayout. A drag changes mOffsetX and requests layout,
 * and onLayout clamps the offset. A tap is matched to a child by its hit rectangle and reported
 * through performItemClick.
 */
package com.dornemex.signup.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表
 * Lays the adapter's views out in one row, scrolls them by dragging, and reports a tap on a view
 * through the OnItemClickListener. Every view is rebuilt when the adapter's data changes.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mOffsetX = 0;
	private GestureDetector mGesture;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the old x minus the new x, so dragging left raises the offset and
				// moves the row left.
				mOffsetX += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						// reset adds one child per adapter position in order, so the child index
						// serves as the position.
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
		reset();
	}

	private void reset() {
		removeAllViewsInLayout();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// No view is recycled; each one is made fresh with a null convertView.
			View child = mAdapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			// addViewInLayout requests no layout per child; one request follows once all the
			// children are added.
			addViewInLayout(child, -1, params, true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mGesture.onTouchEvent(ev);
		// Every event goes to the gesture detector and none reaches the children directly, so
		// children are clicked only through performItemClick.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children are measured unbounded, so each one takes its wanted size whatever the
			// row's size.
			child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			total += getChildAt(i).getMeasuredWidth();
		}
		// The row cannot be dragged past either end.
		mOffsetX = Math.max(0, Math.min(mOffsetX, total - (right - left)));
		int x = -mOffsetX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Each child is placed from the top at its own measured height.
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}
}
