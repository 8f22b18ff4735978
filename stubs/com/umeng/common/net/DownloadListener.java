/*
 * Stand-in for the ad SDK: told about a DownloadAgent's download. onEnd's what is 0 when the file
 * came (message: its path) and 1 when it failed.
 */
package com.umeng.common.net;

public interface DownloadListener {

	void onStart();

	void onProgressUpdate(int progress);

	void onEnd(int what, String message);
}
