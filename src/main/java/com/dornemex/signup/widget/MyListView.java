/*
 * Touch handling moves mState through DONE, PULL, RELEASE and REFRESHING, and setState keeps the
 * header's text and height in step with it. Recording starts at the first down or move seen while
 * the first row is visible, and mStartY then measures the pull. While the state is REFRESHING,
 * pulls are ignored until onRefreshComplete resets it, so one release calls onRefresh only once.
 */
package com.dornemex.signup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新的ListView
 * A ListView with a text header that shows the pull state. Pulling down at the top past the
 * threshold and releasing calls OnRefreshListener.onRefresh; onRefreshComplete hides the header.
 */
public class MyListView extends ListView {

	private static final int DONE = 0;
	private static final int PULL = 1;
	private static final int RELEASE = 2;
	private static final int REFRESHING = 3;

	private TextView mHeader;
	private int mThreshold;
	private int mState = DONE;
	private boolean mRecording = false;
	private float mStartY;
	private OnRefreshListener mRefreshListener;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public MyListView(Context context) {
		this(context, null);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 60 dp in pixels. Because the header follows half the finger's travel, the finger must
		// move 120 dp to arm a refresh.
		mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		// The list measures its rows unbounded, so the text's height is set inside a box, which
		// wraps it; a height of 0 hides the header.
		LinearLayout box = new LinearLayout(context);
		box.addView(mHeader, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(box, null, false);
		setHeaderDividersEnabled(false);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void onRefreshComplete() {
		setState(DONE, 0);
	}

	private void setState(int state, int height) {
		mState = state;
		// Indexed by state, so the state constants must stay 0 to 3 in this order.
		String[] texts = { "", "下拉刷新", "松开刷新", "正在刷新..." };
		mHeader.setText(texts[state]);
		// The header's layout params come from the box added in the constructor.
		mHeader.getLayoutParams().height = height;
		mHeader.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// mStartY is taken once per gesture and cleared only on up or cancel.
			if (!mRecording && getFirstVisiblePosition() == 0) {
				mRecording = true;
				mStartY = ev.getY();
			}
			if (mRecording && mState != REFRESHING && ev.getAction() == MotionEvent.ACTION_MOVE) {
				// Half the finger's travel, so the header follows more slowly than the finger.
				int dy = (int) (ev.getY() - mStartY) / 2;
				if (dy > 0) {
					if (mState == DONE) {
						// The list itself must not take the pull as a tap or long press.
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.onTouchEvent(cancel);
						cancel.recycle();
					}
					// With a 60 px threshold, 80 px of travel gives dy 40, which means PULL with a
					// 40 px header; 130 px gives 65, which means RELEASE.
					setState(dy >= mThreshold ? RELEASE : PULL, dy);
					// Keeps the list at its top while the header grows.
					setSelection(0);
					// Returning here keeps the list itself from scrolling on this move.
					return true;
				} else if (mState != DONE) {
					setState(DONE, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mRecording = false;
			if (mState == RELEASE) {
				// The header stays at the threshold height while the refresh runs.
				setState(REFRESHING, mThreshold);
				mRefreshListener.onRefresh();
				return true;
			} else if (mState == PULL) {
				setState(DONE, 0);
				// A pull that was not far enough is dropped without a refresh.
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
