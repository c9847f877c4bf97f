/*
 * Copies a bundled asset, or any file, into app storage under files/dmwres/updates. copyCore and
 * writeToFile open the streams and hand them to in2out. in2out copies the data, closes both
 * streams and then calls InnerController.loadPlug. getDestPath and getTempPath build the target
 * paths inside the updates folder and make sure that folder exists first.
 */
package com.lanlatec.gamejar.util;

import android.app.Activity;
import android.content.Context;

import com.lanlatec.gamejar.InnerController;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utility methods for dealing with common I/O operations.
 */
public class IOUtils {
	/**
	 * copyCore reads the asset with this name, but getDestPath always writes to a fixed
	 * dmw_sdk.apk name, so changing this field changes only the source.
	 */
	public static String CORE_NAME = "dmw_sdk.apk";

	/**
	 * If the asset cannot be opened, is stays null and the copy still runs. in2out then logs the
	 * failed read and still calls loadPlug with the flag.
	 */
	public static void copyCore(Activity activity, boolean loadPlug) {
		InputStream is = null;
		OutputStream os = null;
		try {
			try {
				is = activity.getAssets().open(CORE_NAME);
			} catch (IOException e) {
				e.printStackTrace();
			}
			String destPath = getDestPath(activity);
			File file = new File(destPath);
			File parentFile = file.getParentFile();
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			os = new FileOutputStream(destPath);
			in2out(is, os, loadPlug);
		} catch (Throwable e) {
			e.printStackTrace();
			closeCloseable(is);
		}
	}
	
	public static String getDestPath(Context context) {
		// mkdirs on the temp path also creates any missing parent folders, so the updates folder
		// exists before the path is returned. For example, files/dmwres/updates/dmw_sdk.apk.
		File file = new File(context.getFilesDir().getAbsolutePath()
				+ "/dmwres/updates/" + "temp");
		File parentFile = file.getParentFile();
		if (!parentFile.exists()) {
			file.mkdirs();
		}
		return context.getFilesDir().getAbsolutePath() + "/dmwres/updates/"
				+ "dmw_sdk.apk";
	}
	
	public static String getTempPath(Context context) {
		File file = new File(context.getFilesDir().getAbsolutePath()
				+ "/dmwres/updates/" + "temp");
		File parentFile = file.getParentFile();
		if (!parentFile.exists()) {
			file.mkdirs();
		}
		return context.getFilesDir().getAbsolutePath() + "/dmwres/updates/"
				+ "temp.patch";
	}

	/**
	 * Copies in 1 KB chunks, closes os and then is, and after that always calls loadPlug with the
	 * flag, even if the copy failed. copyCore passes its own flag and writeToFile passes false.
	 */
	public static void in2out(InputStream is, OutputStream os, boolean loadPlug) {
		try {
			// 使用缓冲区的方式, 进行文件的拷贝
			byte[] buffer = new byte[1024];
			int len;
			// read returns -1 only at end of stream, and writing just len bytes keeps a short last
			// chunk. For example, a 2500-byte input is written as 1024, 1024 and 452 bytes.
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// 关闭流, 释放资源, 先打开的后关闭(out----in)
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// 加载plug
			InnerController.getInstance().loadPlug(loadPlug);
		}
	}

	/**
	 * Does nothing for null, and ignores any exception thrown by close.
	 */
	public static void closeCloseable(Closeable io) {
		if (io != null) {
			try {
				io.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Creates the folders for newPath before writing. Only a failure to open either file reaches
	 * the caller, because in2out logs copy errors itself.
	 */
	public static void writeToFile(String oldPath, String newPath)
			throws Throwable {
		FileInputStream is = null;
		OutputStream os = null;
		try {
			is = new FileInputStream(oldPath);
			File file = new File(newPath);
			File parentFile = file.getParentFile();
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			os = new FileOutputStream(newPath);
			// in2out 负责关闭两个流
			in2out(is, os, false);
		} catch (Throwable e) {
			closeCloseable(is);
			throw e;
		}
	}
}
