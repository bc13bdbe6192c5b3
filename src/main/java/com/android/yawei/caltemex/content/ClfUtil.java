/*
 * Holds shared constants for the signing screen and a copy helper that saves a signed file to
 * another path by streaming its bytes into a new file.
 */
package com.android.yawei.caltemex.content;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 签批界面的公用常量和方法
 */
public class ClfUtil {
	// 点击文档后自动处理的类型：遮盖 / 手写
	public static final String AUTO_HANDLE_COVER = "AUTO_COVER";
	public static final String AUTO_HANDLE_HANDWRITE = "AUTO_HANDWRITE";

	/**
	 * 把签批后的文件另存到 savePath（目录不存在时建立）
	 * @return 复制成功为 true
	 */
	public static boolean saveTo(String filePath, String savePath) {
		// A null path, a missing file or a directory all return false before any stream is opened.
		if (filePath == null || !new File(filePath).isFile()) {
			return false;
		}
		File target = new File(savePath);
		// A bare name such as "out.pdf" has no parent, so no directory is created and the file is
		// resolved against the working directory.
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(filePath);
			out = new FileOutputStream(target);
			// Copies in 8 KB chunks, and len limits each write to the bytes actually read, so the
			// last partial chunk is written at its true length.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
