/*
 * Resolves the app directory on external storage, creating it on first use, and opens files inside
 * it.
 */
package com.dornemex.signup.utils;

import android.os.Environment;

import com.dornemex.signup.common.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

	/**
	 * 应用的存储目录：外部存储/signup，不存在时创建
	 */
	public static String getSysPath() {
		File dir = new File(Environment.getExternalStorageDirectory(), Constants.APP_SDCARD_PACKAGE);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 读取存储目录下的文件
	 */
	public static InputStream readLocalFile(String name) throws IOException {
		// Each call resolves the directory again; a missing file throws FileNotFoundException, and
		// the caller must close the stream.
		return new FileInputStream(new File(getSysPath(), name));
	}
}
