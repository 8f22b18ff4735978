/*
 * Shows a prompt screen in which a person image and a project image can each be dragged around a
 * FrameLayout, then slide back to their starting place when released. onCreate records the prompt
 * flag in config, then gives each image its own touch listener. A drag counts only once the finger
 * has gone farther from its touch-down point than the person image's width or height. Releasing
 * such a drag swaps the title image and raises the other image to the front. A counted drag of the
 * person image also shows the close button, and tapping that button finishes the activity.
 */
package com.dornemex.signup;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dornemex.signup.common.Constants;
import com.dornemex.signup.utils.CommonUtils;

public class PromptActivity extends Activity implements OnClickListener{
	private FrameLayout mFrameLay;
	private ImageView mProjectImg;
	private ImageView mPresonImg;
	private ImageView mCloseImg;
	private ImageView mTitleImg;
	private ImageView mContentImg;
	/**
	 * The person image's touch listener writes these start points and saved bounds on
	 * ACTION_DOWN; the project image's listener keeps its own, so a finger on each image at the
	 * same time keeps each image's values.
	 */
	int startx;
	int starty;
	int stx;
	int sty;
	int left;
	int right;
	int top;
	int bottom;
	boolean result = false;
	/**
	 * Starts at 0 and becomes 1 on the person image's first ACTION_MOVE. It becomes 2 only when a
	 * counted project drag is released after that, and no other step in this class changes it.
	 */
	private int mCountFlag = 0;
	boolean isPersonTouch = false;
	boolean isProjectTouch = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_prompt);
		mProjectImg = (ImageView) findViewById(R.id.img_project);
		mPresonImg = (ImageView) findViewById(R.id.img_person);
		mCloseImg = (ImageView) findViewById(R.id.btn_close);
		mCloseImg.setOnClickListener(this);
		mTitleImg = (ImageView) findViewById(R.id.img_title);
		mContentImg = (ImageView) findViewById(R.id.img_content);
		mFrameLay = (FrameLayout) findViewById(R.id.frame_lay);
		
		CommonUtils.addConfigInfo(this, Constants.IS_NOT_ENTER_PROMPT, true);// 第一次进入就保存提示页标示，以后不在进入提示页
		
		mProjectImg.setOnTouchListener( new View.OnTouchListener() {
			// This listener keeps its own flag, start points and saved bounds, so the activity
			// fields of the same names are never set by project-image drags.
			boolean isProjectTouch = false;
			int startx, starty, stx, sty, left, right, top, bottom;
	
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Each gesture starts uncounted. A move past the threshold sets the flag and a
					// later move back inside clears it, so the last move before release decides.
					isProjectTouch = false;
					startx = (int) event.getRawX();
					starty = (int) event.getRawY();
					stx = (int) event.getX();
					sty = (int) event.getY();
					// The bounds at touch-down are kept so ACTION_UP and ACTION_CANCEL can put the
					// image back where it started, however far it was moved.
					left = mProjectImg.getLeft();
					right = mProjectImg.getRight();
					top = mProjectImg.getTop();
					bottom = mProjectImg.getBottom();
					mPresonImg.setVisibility(View.VISIBLE);
					mProjectImg.setVisibility(View.VISIBLE);
					Log.e("",
							"===================================================================");
					Log.e("----------ACTION_DOWN----------- ", "x : " + startx
							+ " y : " + starty);
					break;
	
				case MotionEvent.ACTION_MOVE:
					int x = (int) event.getX();
					int y = (int) event.getY();
					// getX is relative to the view, which moves with each layout call, so this is
					// the finger's drift from its grab point inside the image. For example,
					// grabbed at stx 40 and now at x 55, the image shifts 15 px right to sit under
					// the finger again.
					int betaX = x - stx;
					int betaY = y - sty;
					int tempx = (int) event.getRawX();
					int tempy = (int) event.getRawY();
					Log.e("----------ACTION_MOVE----------- ", "X : "
							+ (tempx - startx) + " Y : " + (tempy - starty)
							+ "--Width--" + mPresonImg.getWidth());
					Log.e("debug",
							"====================MOVE===============================================");
				
					// 当图片移动时
					if ((Math.abs(tempx - startx) > mPresonImg.getWidth())
							|| (Math.abs(tempy - starty) > mPresonImg.getHeight())) {
						Log.d("debug", "+++++MOVE执行+++++");
						isProjectTouch = true;
						mTitleImg.setImageResource(R.drawable.zxkf);
						mTitleImg.setVisibility(View.VISIBLE);
					} else {
						isProjectTouch = false;
					}
					
					mPresonImg.setVisibility(View.VISIBLE);
					mProjectImg.setVisibility(View.VISIBLE);
	
					// Offsets the current bounds, not the saved ones, so each move builds on the
					// position the previous move left.
					mProjectImg.layout(betaX + mProjectImg.getLeft(), betaY
							+ mProjectImg.getTop(),
							betaX + mProjectImg.getRight(),
							betaY + mProjectImg.getBottom());
					mProjectImg.invalidate();
					break;
				case MotionEvent.ACTION_CANCEL:
					// A cancelled gesture snaps back to the saved bounds with no return animation
					// and no check of the drag flag.
					mProjectImg.layout(left, top, right, bottom);
					break;
				case MotionEvent.ACTION_UP:
					int upx = (int) event.getRawX();
					int upy = (int) event.getRawY();
					Log.e("----------ACTION_UP----------- ", "x : " + upx + " y : "
							+ upy);
					int u = upx - startx;
					int v = upy - starty;
					Log.e("----------ACTION_UP----------- ", "X : " + u + " Y : "
							+ v);
					Log.e("",
							"===================================================================");
					// Animates from the release offset back to zero while the layout below resets
					// to the saved bounds, so the image is drawn where the finger let go and
					// slides home over 500 ms. For example, released 120 px right and 30 px down,
					// it starts drawn at that offset from its home and ends on it.
					Animation am = new TranslateAnimation(u, 0, v, 0);
					am.setDuration(500);
					mProjectImg.startAnimation(am);
					// Only a counted drag changes the stacking and the title; a short drag just
					// slides back.
					if (isProjectTouch) {
						mFrameLay.bringChildToFront(mPresonImg);
						mPresonImg.postInvalidate();
						mTitleImg.setImageResource(R.drawable.xmzx);
						mTitleImg.setVisibility(View.VISIBLE);
						// Advances the counter only if the person image has already moved; from 0
						// it stays 0.
						if (mCountFlag == 1) {
							mCountFlag = 2;
						} else if(mCountFlag == 0){
						}
					}
	
					mProjectImg.layout(left, top, right, bottom);
					break;
				}
				return true;
			}
		});
	
		
		mPresonImg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Writes the activity fields described above them, not the project listener's
					// own copies.
					isPersonTouch = false;
					startx = (int) event.getRawX();
					starty = (int) event.getRawY();
					stx = (int) event.getX();
					sty = (int) event.getY();
					left = mPresonImg.getLeft();
					right = mPresonImg.getRight();
					top = mPresonImg.getTop();
					bottom = mPresonImg.getBottom();
					mTitleImg.setImageResource(R.drawable.xmzx);
					mTitleImg.setVisibility(View.VISIBLE);
					Log.e("",
							"===================================================================");
					Log.e("----------ACTION_DOWN----------- ", "x : " + startx
							+ " y : " + starty);
	
					break;
	
				case MotionEvent.ACTION_MOVE:
					// Any move of the person image, even one below the threshold, marks the
					// counter.
					if(mCountFlag == 0){
						mCountFlag = 1;
					}
					int x = (int) event.getX();
					int y = (int) event.getY();
					int betaX = x - stx;
					int betaY = y - sty;
					Log.d("debug", "--getX--:"+x+"--getY--:"+y + "--stx--:"+stx+"--sty--:"+sty+"--betaX--:"+betaX+"--betaY--:"+betaY);
					int tempx = (int) event.getRawX();
					int tempy = (int) event.getRawY();
					Log.e("----------ACTION_MOVE----------- ", "X : "
							+ (tempx - startx) + " Y : " + (tempy - starty)
							+ "--Width--" + mPresonImg.getWidth());
					Log.e("debug",
							"====================MOVE===============================================");
					if ((Math.abs(tempx - startx) > mPresonImg.getWidth())
							|| (Math.abs(tempy - starty) > mPresonImg
									.getHeight())) {
						Log.d("debug", "+++++MOVE执行+++++");
						isPersonTouch = true;
						mTitleImg.setImageResource(R.drawable.xmzx);
						mTitleImg.setVisibility(View.VISIBLE);
					} else {
						isPersonTouch = false;
					}
					
					mPresonImg.setVisibility(View.VISIBLE);
					mProjectImg.setVisibility(View.VISIBLE);
					// Same relative shift as for the project image: each move offsets the bounds
					// the last move produced.
					mPresonImg.layout(betaX + mPresonImg.getLeft(), betaY
							+ mPresonImg.getTop(),
							betaX + mPresonImg.getRight(),
							betaY + mPresonImg.getBottom());
					mPresonImg.invalidate();
					break;
				case MotionEvent.ACTION_CANCEL:
					mPresonImg.layout(left, top, right, bottom);
					break;
				case MotionEvent.ACTION_UP:
					int upx = (int) event.getRawX();
					int upy = (int) event.getRawY();
					Log.e("----------ACTION_UP----------- ", "x : " + upx + " y : "
							+ upy);
					int u = upx - startx;
					int v = upy - starty;
					Log.e("----------ACTION_UP----------- ", "X : " + u + " Y : "
							+ v);
					Log.e("",
							"===================================================================");
					int tx1 = (int) event.getX();
					int ty1 = (int) event.getY();
					Animation am = new TranslateAnimation(u, 0, v, 0);
					am.setDuration(500);
					mPresonImg.startAnimation(am);
					if(isPersonTouch){
						mFrameLay.bringChildToFront(mProjectImg);
						mProjectImg.postInvalidate();
						mTitleImg.setImageResource(R.drawable.zxkf);
						mTitleImg.setVisibility(View.VISIBLE);
						if (mCountFlag != 1) {
						}
						// The close button appears only after a counted person drag is released,
						// and nothing here hides it again.
						mCloseImg.setVisibility(View.VISIBLE);
					}
					mPresonImg.layout(left, top, right, bottom);
				default:
					break;
				}
				Log.d("debug", "isPersonTouch:"+isPersonTouch);
				// Returning true for every action, including ones no case matches, keeps this
				// listener receiving the whole gesture.
				return true;
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		// Only the close button is given this listener, so no other id is handled.
		switch (v.getId()) {
		case R.id.btn_close:
			finish();
			break;
		}
	}

}
