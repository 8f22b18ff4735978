/*
 * Builds the image cache path under the app storage directory, which FileUtil creates if missing.
 */
package com.dornemex.signup.image;

import com.dornemex.signup.utils.FileUtil;

import java.io.File;

public class FileManager {

	/**
	 * 图片缓存目录，以分隔符结尾（FileCache在其后直接接文件名）
	 */
	public static String getSaveFilePath() {
		return FileUtil.getSysPath() + File.separator + "images" + File.separator;
	}
}
