package com.android.yawei.jhoa.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * SD卡上的文件操作
 */
public class FileUtils {
	//可打印的附件类型
	private static final List<String> PRINT_EXT = Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "jpg", "jpeg", "png", "bmp");

	/**
	 * SD卡根目录，以"/"结尾
	 */
	public static String GetSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
	}

	/**
	 * 当天的日志文件
	 */
	public static String GetOneFileName() {
		return GetSDPath() + "jhoaMobile/Log/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".txt";
	}

	/**
	 * 追加写入文件
	 */
	public static void writeFileData(String fileName, String message) {
		try {
			File file = new File(fileName);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file, true);
			out.write(message.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static byte[] CopyBytes(byte[] src, int start, int length) {
		return Arrays.copyOfRange(src, start, start + length);
	}

	/**
	 * 删除文件或整个目录
	 */
	public boolean deleteFile(File file) {
		if (!file.exists()) {
			return false;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		return file.delete();
	}

	/**
	 * 是否为可打印的文件类型(扩展名不带点)
	 */
	public boolean PrintFileExt(String ext) {
		return ext != null && PRINT_EXT.contains(ext.toLowerCase());
	}
}
