/*
 * Turns an image file into Base64 text for upload and writes a Bitmap out as a PNG file.
 */
package com.dornemex.signup.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	/**
	 * 图片文件内容的Base64文本，用于上传
	 */
	public static String GetImageStr(String path) throws IOException {
		File file = new File(path);
		// The whole file goes into one array sized from its length, so memory use equals the file
		// size and the cast limits it to the int range.
		byte[] data = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		int off = 0;
		while (off < data.length) {
			off += in.read(data, off, data.length - off);
		}
		in.close();
		// Base64.DEFAULT inserts a line break every 76 output characters.
		return Base64.encodeToString(data, Base64.DEFAULT);
	}

	/**
	 * 以PNG保存到 parent/name，目录不存在时创建
	 */
	public static void saveBmpToPng(Bitmap bitmap, String parent, String name) {
		File dir = new File(parent);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
