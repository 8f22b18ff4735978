package com.umeng.ad.cache;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.umeng.ad.AdBanner;
import com.umeng.ad.AdView;

import java.io.InputStream;

/**
 * Opens two independent streams on the same url so each reader has its own position. An empty
 * message then goes to StreamLoadHandler.
 */
public class StreamLoadThread extends Thread {

	String url;
	AdBanner holder;
	AdView adView;
	Context context;
	InputStream primaryStream;
	InputStream secondaryStream;
	String cachePath;
	
	Handler handler = new StreamLoadHandler(this);
	
	public StreamLoadThread(AdBanner holder, AdView adView, String url,Context context){
		this.holder = holder;
		this.adView = adView;
		this.url = url;
		this.context = context;
	}
	
	@Override
	public void run() {

			// Each loop repeats until a non-null stream comes back.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				
				while(primaryStream == null){
					primaryStream = CacheFetcher.openFileStream(url,context);
				}
				
				while(secondaryStream == null){
					secondaryStream = CacheFetcher.openFileStream(url,context);
				}

			}else{
				while(primaryStream == null){
					primaryStream = CacheFetcher.openLocalStream(url,context);//将url转化成InputStream
				}
				
				while(secondaryStream == null){
					secondaryStream = CacheFetcher.openLocalStream(url,context);
				}
			}

			Message msg = new Message();
			handler.sendMessage(msg);


	}

}
