/*
 * Stand-in for the ad SDK: decodes the AdImageView's GIF stream with android.graphics.Movie into
 * frames of FRAME_TIME ms, then puts the view in timed mode. A stream Movie cannot play leaves
 * the first picture showing (plain mode).
 */
package com.umeng.ad;

import java.io.BufferedInputStream;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;

public class FrameLoadThread extends Thread {

	private static final int FRAME_TIME = 100;
	private AdImageView imageView;

	public FrameLoadThread(AdImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void run() {
		FrameSequence frames = new FrameSequence();
		Movie movie = Movie.decodeStream(new BufferedInputStream(imageView.getStream()));
		if (movie != null && movie.duration() > 0) {
			for (int time = 0; time < movie.duration(); time += FRAME_TIME) {
				Bitmap frame = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
				movie.setTime(time);
				movie.draw(new Canvas(frame), 0, 0);
				frames.addFrame(frame, Math.min(FRAME_TIME, movie.duration() - time));
			}
			imageView.mode = AdImageView.MODE_TIMED;
		}
		imageView.source = frames;
		imageView.state = AdImageView.STATE_SHOWING;
	}
}
