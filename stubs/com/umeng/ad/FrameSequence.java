/*
 * Stand-in for the ad SDK: the frames of a GIF ad, each with its time on screen in milliseconds.
 */
package com.umeng.ad;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;

public class FrameSequence {

	private List<Bitmap> frames = new ArrayList<Bitmap>();
	private List<Integer> durations = new ArrayList<Integer>();

	public void addFrame(Bitmap frame, int duration) {
		frames.add(frame);
		durations.add(duration);
	}

	public int getFrameCount() {
		return frames.size();
	}

	public Bitmap getFrame(int index) {
		return frames.get(index);
	}

	public int getFrameDuration(int index) {
		return durations.get(index);
	}
}
