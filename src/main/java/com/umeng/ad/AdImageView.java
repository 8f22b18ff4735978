/*
 * Shows a banner bitmap and, for animated ads, steps through the frames of a FrameSequence that a
 * FrameLoadThread is started to load. init decodes the banner, may draw the info logo over it, and
 * calls startDisplay. onDraw then runs a small state machine: STATE_NONE draws the banner and
 * starts loading once showing is set, STATE_LOADING keeps redrawing the banner, and STATE_SHOWING
 * draws according to mode. In MODE_TIMED the view redraws itself on every frame and moves index
 * forward each time the current frame's duration has passed since lastSwitchTime. Nothing is drawn
 * unless the attached AdView has threadRun and isGifAd set and a banner was decoded.
 */
package com.umeng.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.umeng.ad.util.AdResourceUtil;
import com.umeng.common.b.i;

import java.io.InputStream;

public class AdImageView extends View {

	/**
	 * Position of the frame taken from source; advanceIndex and retreatIndex keep it within 0 to
	 * frame count minus 1.
	 */
	private int index;

	public Bitmap image;

	/**
	 * Set by startDisplay and cleared by stopDisplay or reset; in STATE_NONE it decides whether
	 * loading starts, and in MODE_TIMED it decides whether frames advance or the current one is
	 * frozen.
	 */
	private boolean showing = false;

	private Context context;

	public static final int STATE_NONE = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_SHOWING = 2;
	public static final int MODE_PLAIN = 0;
	public static final int MODE_SLIDE = 1;
	public static final int MODE_TIMED = 2;

	// 帧数据存储类
	FrameSequence source;
	public int mode = MODE_PLAIN;
	public int state = STATE_NONE;
	public Bitmap displayBitmap;
	private InputStream stream = null;
	private AdView adView;
	/**
	 * Time from which the current frame's duration is counted; startDisplay resets it and timed
	 * drawing moves it forward.
	 */
	long lastSwitchTime;

	public AdImageView(Context context) {
		super(context);
	}

	public AdImageView(Context context, AttributeSet set) {
		super(context, set);
	}

	/**
	 * The measure spec is ignored, so the width is always i.a(320.0f) whatever the parent allows.
	 */
	private int computeWidth(int widthMeasureSpec){
		return i.a(320.0f);
	}

	private Bitmap overlayLogo(Bitmap src) {
		// Scaling to the bitmap's own width and height gives a new bitmap of the same size; the
		// logo below is then stretched to that size.
		src = Bitmap.createScaledBitmap(src, src.getWidth(), src.getHeight(),
				true);

		Bitmap infoLogoBitmap = BitmapFactory.decodeResource(
				context.getResources(), AdResourceUtil.getInfoLogoId(context));
		infoLogoBitmap = Bitmap.createScaledBitmap(infoLogoBitmap, src
				.getWidth(), src.getHeight(), true);
		return overlay(src, infoLogoBitmap);
	}

	/**
	 * 多图片合成
	 */
	private Bitmap overlay(Bitmap bitmap01, Bitmap bitmap02) {
		if (bitmap01 == null) {
			return null;
		}
		int w = bitmap01.getWidth();
		int h = bitmap01.getHeight();
		int w2 = bitmap02.getWidth();
		int h2 = bitmap02.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(bitmap01, 0, 0, null);
		// Because overlayLogo stretches the logo to the banner's size, w - w2 and h - h2 are both
		// 0 there; a 480x75 banner gets a 480x75 logo drawn at (0,0) over the whole banner.
		canvas.drawBitmap(bitmap02, w - w2, h - h2, null);// 将bitmap02对齐右下角画入
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return bitmap;
	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth(); // 取drawable的长宽
		int height = drawable.getIntrinsicHeight();

		// A drawable that is not fully opaque needs alpha, so it gets ARGB_8888; an opaque one
		// uses the smaller RGB_565.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565; // 取drawable的颜色格式

		Bitmap bitmap = Bitmap.createBitmap(width, height, config); // 建立对应bitmap

		Canvas canvas = new Canvas(bitmap); // 建立对应bitmap的画布

		// Bounds have to be set before draw, or the drawable paints into whatever bounds it had
		// before.
		drawable.setBounds(0, 0, width, height);

		drawable.draw(canvas); // 把drawable内容画到画布中

		return bitmap;
	}

	private int computeHeight(int heightMeasureSpec){
		return i.a(50.0f);
	}

	final InputStream getStream() {
		return stream;
	}

	private void startLoading() {
		// Earlier frames are dropped and the index goes back to 0 before the loader thread starts,
		// so no frame from a previous load can be shown.
		clearSource();// 清空源
		index = 0;
		state = STATE_LOADING;// 载入状态

		new FrameLoadThread(this).start();// 开始获取数据线程

	}

	private void advanceIndex() {
		// With 3 frames, index 2 becomes 3, which wraps to 0.
		index++;
		if (index >= source.getFrameCount()) {
			index = 0;
		}
	}

	private void retreatIndex() {
		// With 3 frames, index 0 becomes -1, which wraps to 2.
		index--;
		if (index < 0) {
			index = source.getFrameCount() - 1;
		}
	}

	public void clearSource() {
		source = null;
	}

	/**
	 * frame_stream is only kept for getStream(). Mode, state and showing are reset before the
	 * banner is decoded.
	 */
	public void init(AdView instance, InputStream banner_stream,
			InputStream frame_stream, Context c) {
		context = c;
		stream = frame_stream;
		adView = instance;
		mode = MODE_PLAIN;// md_plain
		state = STATE_NONE;
		showing = false;

		// 解码一次，流损坏或不完整时为 null
		image = BitmapFactory.decodeStream(banner_stream);
		// When decoding fails, displayBitmap keeps its earlier value, but onDraw draws nothing
		// while image is null.
		if (image == null) {
			Log.i("uyun test", "Image is missed from web");
		} else {
			if (AdConstants.TESTMODE || AdManager.logoMode==1) {
				displayBitmap = overlayLogo(image);
			} else {
				displayBitmap = image;
			}
		}
		// Called last, so the clock and the showing flag are set only after the banner and
		// displayBitmap are ready.
		startDisplay();
	}

	public void startDisplay() {
		// Restarting the clock here gives the first timed frame its full duration, counted from
		// when display starts.
		lastSwitchTime = System.currentTimeMillis();
		showing = true;
		invalidate();// 更新显示
	}

	public void stopDisplay() {
		showing = false;
		invalidate();// 更新显示
	}

	public void reset() {
		// Unlike stopDisplay, this also rewinds to frame 0; state and mode are left as they are.
		showing = false;
		index = 0;
		invalidate();// 会触发view的draw方法来重新绘制
	}

	public void showNext() {
		if (state == STATE_SHOWING) {
			advanceIndex();
			invalidate();// 会触发view的draw方法来重新绘制
		}
	}

	public void showPrevious() {
		if (state == STATE_SHOWING) {
			retreatIndex();
			invalidate();// 会触发view的draw方法来重新绘制
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each of these conditions alone stops drawing, so a view with no AdView or no decoded
		// banner stays blank.
		if (adView == null || !adView.threadRun || !adView.isGifAd
				|| image == null) {
			return;
		}
		if (state == STATE_NONE) {
			canvas.drawBitmap(displayBitmap, 0, 0, null);
			if (showing) {
				// startLoading moves state to STATE_LOADING, so this branch runs only once per
				// load.
				startLoading();// 开始获取数据线程
				invalidate();// 更新显示
			}
		} else if (state == STATE_LOADING) {
			canvas.drawBitmap(displayBitmap, 0, 0, null);
			// Redrawing on every frame keeps onDraw polling until state is changed away from
			// STATE_LOADING.
			invalidate();// 更新显示
		} else if (state == STATE_SHOWING) {

			if (mode == MODE_SLIDE) {

				canvas.drawBitmap(displayBitmap, 0, 0, null);
				
			} else if (mode == MODE_TIMED) {

				if (showing) {
					long currentTime = System.currentTimeMillis();
					// With lastSwitchTime 1000, a 100 ms frame and the time now 1150, 1100 < 1150,
					// so the clock moves to 1100 and the next frame is shown; adding the duration
					// rather than the current time keeps the timing from drifting, and at most one
					// frame is advanced per draw.
					if ((lastSwitchTime + source.getFrameDuration(index)) < currentTime) {
						lastSwitchTime += source.getFrameDuration(index);
						advanceIndex();
					}

					if (source.getFrame(index) == null) {
					} else {
						canvas.drawBitmap(source.getFrame(index), 0, 0, null);
					}
					invalidate();

				} else {
					// When not showing, the current frame is frozen: it replaces image and is
					// scaled to the i.a(320.0f) by i.a(50.0f) size for later draws.
					image = source.getFrame(index);
					displayBitmap = Bitmap.createScaledBitmap(image,
							i.a(320.0f), i
									.a(50.0f), true);
					canvas.drawBitmap(displayBitmap, 0, 0, null);
				}
			} else {
				canvas.drawBitmap(displayBitmap, 0, 0, null);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both sizes are fixed, so the view always measures the same whatever layout it sits in.
		int config_width = computeWidth(widthMeasureSpec);
		int config_height = computeHeight(heightMeasureSpec);
		setMeasuredDimension(config_width, config_height);
	}

}
