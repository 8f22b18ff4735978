/*
 * Background thread that fills target.drawable for an ad item when it is still null. With external
 * storage mounted it loads through the disk cache in CacheFetcher.loadDrawableCached, otherwise it
 * downloads directly; in test mode or when AdManager.logoMode is 1 the result is scaled to banner
 * size with the info logo drawn over it. A failed load leaves target.drawable null, since both
 * loaders return null on failure and toBannerDrawable returns null for null input.
 */
package com.umeng.ad.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.umeng.ad.AdConstants;
import com.umeng.ad.AdManager;
import com.umeng.ad.util.AdResourceUtil;
import com.umeng.common.b.i;

public class DrawableLoadThread extends Thread {

	com.umeng.ad.model.AdItem target;
	String url;
	Context context;
	
	public DrawableLoadThread(com.umeng.ad.model.AdItem target, String url, Context context){
		this.target = target;
		this.url = url;
		this.context = context;
	}
	
	private Bitmap overlay(Bitmap bitmap01,Bitmap bitmap02){
        // A null base gives null, which toBannerDrawable would then wrap.
        if(bitmap01==null){
            return null;
        }
        int w=bitmap01.getWidth(), h=bitmap01.getHeight();
        int w2=bitmap02.getWidth(), h2=bitmap02.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w,h, Config.ARGB_8888 );//创建一个新的和SRC长度宽度一样的位图
        Canvas canvas = new Canvas(bitmap);		            
        canvas.drawBitmap(bitmap01, 0, 0, null);
        // Since toBannerDrawable stretches the logo to the base size, w - w2 and h - h2 are 0 and
        // the logo covers the whole banner.
        canvas.drawBitmap(bitmap02, w-w2, h-h2, null);//将bitmap02对齐右下角画入
        canvas.save(Canvas.ALL_SAVE_FLAG );               
        canvas.restore();
        return bitmap;
   }
	
	public static Bitmap drawableToBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth(); // 取drawable的长宽
		int height = drawable.getIntrinsicHeight();

		// Opaque drawables use RGB_565 without alpha; any other opacity needs ARGB_8888.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE
				? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565; // 取drawable的颜色格式

		Bitmap bitmap = Bitmap.createBitmap(width, height, config); // 建立对应bitmap

		Canvas canvas = new Canvas(bitmap); // 建立对应bitmap的画布

		drawable.setBounds(0, 0, width, height);

		drawable.draw(canvas); // 把drawable内容画到画布中

		return bitmap;
	}
	
	/**
	 * Scales to i.a(320.0f) by i.a(50.0f), then overlays the logo stretched to the same size.
	 * Null mainDrawable gives null.
	 */
	private Drawable toBannerDrawable(Drawable mainDrawable){
		if(mainDrawable==null){
			return null;
		}
		// The drawable is first rendered at its intrinsic size, then stretched to the fixed banner
		// size without keeping its aspect ratio.
		Bitmap src = Bitmap.createScaledBitmap(drawableToBitmap(mainDrawable),i.a(320.0f),i.a(50.0f), true);
		Bitmap infoLogoBitmap = BitmapFactory.decodeResource(context.getResources(), AdResourceUtil.getInfoLogoId(context));
		infoLogoBitmap = Bitmap.createScaledBitmap(infoLogoBitmap, src.getWidth(), src.getHeight(), true);
		Bitmap bmp = overlay(src,infoLogoBitmap);
		return new BitmapDrawable(bmp);
	}
	
	@Override
	public void run() {
		// Work is skipped when a drawable is already set, so starting another thread for the same
		// item does nothing.
		if(target.drawable == null){
			// The disk cache is used only when external storage is mounted, because cacheDir lies
			// on it.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				if (AdConstants.TESTMODE || AdManager.logoMode==1) {
					target.drawable = toBannerDrawable(CacheFetcher.loadDrawableCached(url));
				}else {
					target.drawable = CacheFetcher.loadDrawableCached(url);
				}
			}else{
				if (AdConstants.TESTMODE || AdManager.logoMode==1) {
					target.drawable = toBannerDrawable(CacheFetcher.loadDrawableFromWeb(url));
				}else {
					target.drawable = CacheFetcher.loadDrawableFromWeb(url);
				}
			}
			
		}

	}

}
