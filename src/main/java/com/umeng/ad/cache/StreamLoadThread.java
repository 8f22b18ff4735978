/*
 * Opens two input streams for an ad URL on a background thread and then sends its
 * StreamLoadHandler an empty message. Both streams come from the same local path lookup but are
 * opened separately, so each starts at the beginning and reading one does not move the other.
 * Which CacheFetcher method is used depends on whether external storage is mounted.
 */
package com.umeng.ad.cache;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.umeng.ad.AdBanner;
import com.umeng.ad.AdView;

import java.io.InputStream;

public class StreamLoadThread extends Thread {

	String url;
	AdBanner holder;
	AdView adView;
	Context context;
	/**
	 * Set by run; stays null when the file could not be opened.
	 */
	InputStream primaryStream;
	InputStream secondaryStream;
	String cachePath;
	
	/**
	 * Created along with the thread object, not inside run.
	 */
	Handler handler = new StreamLoadHandler(this);
	
	public StreamLoadThread(AdBanner holder, AdView adView, String url,Context context){
		this.holder = holder;
		this.adView = adView;
		this.url = url;
		this.context = context;
	}
	
	@Override
	public void run() {

			// Each stream is opened once; a failed open leaves it null for the banner to report.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				
				// Opened only when not already set, so a stream assigned before start is kept.
				if(primaryStream == null){
					primaryStream = CacheFetcher.openFileStream(url,context);
				}
				
				if(secondaryStream == null){
					secondaryStream = CacheFetcher.openFileStream(url,context);
				}

			}else{
				if(primaryStream == null){
					// openLocalStream resolves the path the same way as openFileStream; only its
					// log text differs.
					primaryStream = CacheFetcher.openLocalStream(url,context);//将url转化成InputStream
				}
				
				if(secondaryStream == null){
					secondaryStream = CacheFetcher.openLocalStream(url,context);
				}
			}

			// Sent whether or not either stream opened.
			Message msg = new Message();
			handler.sendMessage(msg);


	}

}
