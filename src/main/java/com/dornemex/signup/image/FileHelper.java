/*
 * Creates a path together with its parents when missing, and deletes a directory tree depth-first,
 * since File.delete removes only empty directories.
 */
package com.dornemex.signup.image;

import java.io.File;

public class FileHelper {

	/**
	 * 创建目录（含上级目录）；已存在或创建成功时返回true
	 */
	public static boolean createDirectory(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * 删除目录及其中的全部文件
	 */
	public static boolean deleteDirectory(String path) {
		File dir = new File(path);
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteDirectory(file.getAbsolutePath());
				} else {
					file.delete();
				}
			}
		}
		// The return value reflects only the top directory's deletion.
		return dir.delete();
	}
}
