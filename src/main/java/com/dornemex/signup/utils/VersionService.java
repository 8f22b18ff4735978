/*
 * Each start command runs one new thread. That thread fetches the version URL through LoginAPI,
 * copies the file in 512-byte reads, and starts the installer intent only after both streams are
 * closed, so the installer is never given a partly written file. Any exception in those steps is
 * logged, the installer is skipped, and the thread still goes on to stopSelf.
 */
package com.dornemex.signup.utils;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.dornemex.signup.api.LoginAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 后台下载新版本：取发布的版本信息，把version_url下载为FileUtil.getSysPath()/signup.apk，
 * 下载完成后打开安装界面，然后停止自身。LoginActivity和MoreActivity以update_flag启动它。
 */
public class VersionService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread() {
			public void run() {
				try {
					String url = new LoginAPI(VersionService.this, false).getVersionData().getVersion_url();
					File file = new File(FileUtil.getSysPath(), "signup.apk");
					InputStream is = new URL(url).openStream();
					FileOutputStream fileOutputStream = new FileOutputStream(file);
					byte[] buf = new byte[512];
					int ch = -1;
					while ((ch = is.read(buf)) != -1) {
						fileOutputStream.write(buf, 0, ch);
					}
					fileOutputStream.close();
					is.close();
					//安装软件
					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					// The intent is started from a service, which has no task of its own, so the
					// installer needs a new task.
					installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(installIntent);
				} catch (Exception e) {
					NLog.e("VersionService", "下载失败：" + e);
				}
				stopSelf();
			}
		}.start();
		// If the process is killed during a download, the system does not restart the service, so
		// the download is not retried by itself.
		return START_NOT_STICKY;
	}
}
