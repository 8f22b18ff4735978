/*
 * Loads an ad item's drawable off the calling thread the same way as DrawableLoadThread, with no
 * logo overlay, and then sends an empty message to its ImageLoadHandler when an ImageView was
 * given.
 */
package com.umeng.ad.cache;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

public class ImageLoadThread extends Thread {

	com.umeng.ad.model.AdItem target;
	String url;
	ImageView imageView;
	Handler handler;
	Context context;
	public ImageLoadThread(ImageView imageView, com.umeng.ad.model.AdItem target, String url,Context context){
		// The handler object is constructed by the thread that creates this object, not inside
		// run.
		handler = new ImageLoadHandler(this);
		this.target = target;
		this.imageView = imageView;
		this.url = url;
		this.context = context;
	}
	
	@Override
	public void run() {
		// An item that already has a drawable is not loaded again, but the message below is still
		// sent.
		if(target.drawable == null){
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				target.drawable = CacheFetcher.loadDrawableCached(url);
			}else{
				target.drawable = CacheFetcher.loadDrawableFromWeb(url);
			}
			
		}
		// The message carries no data; the handler was given this thread in its constructor.
		if(imageView != null){

			Message msg = new Message();
			handler.sendMessage(msg);

		}

	}

}
