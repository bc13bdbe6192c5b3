/*
 * Extracts a zip file entry by entry into a folder with ZipInputStream, creating folders as needed
 * and replacing existing files of the same name.
 */
package com.android.yawei.jhoa.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压下载的资源包
 */
public class UnzipFromAssets {
	/**
	 * 把zip文件解压到目录下，同名文件覆盖
	 */
	public static void unzip(File zipFile, String outPath) throws IOException {
		ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
		byte[] buffer = new byte[8192];
		ZipEntry entry;
		// getNextEntry positions the stream at that entry's data, and the inner read returns -1 at
		// the end of the entry, not at the end of the archive.
		while ((entry = zin.getNextEntry()) != null) {
			File file = new File(outPath, entry.getName());
			if (entry.isDirectory()) {
				file.mkdirs();
				continue;
			}
			// Parent folders are created because a file entry can appear without a separate entry
			// for its folder.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			int len;
			while ((len = zin.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
		}
		zin.close();
	}
}
