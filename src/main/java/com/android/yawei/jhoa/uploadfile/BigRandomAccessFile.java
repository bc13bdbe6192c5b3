/*
 * Wraps a read-only RandomAccessFile so that a file can be read block by block at absolute
 * offsets, with each read giving a buffer and the number of bytes filled.
 */
package com.android.yawei.jhoa.uploadfile;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 按位置读取大文件的一块，供分块上传使用
 */
public class BigRandomAccessFile {

	private RandomAccessFile file;

	public BigRandomAccessFile(String sName, long nPos) throws IOException {
		file = new RandomAccessFile(sName, "r");
		file.seek(nPos);
	}

	public Long getFileLength() throws IOException {
		return file.length();
	}

	/**
	 * 从nStart起最多读nSize字节；length为实际读到的字节数
	 */
	public Detail getContent(long nStart, int nSize) throws IOException {
		Detail detail = new Detail(nSize);
		// Seeking on every call makes each read independent of the previous one and of the
		// position given to the constructor.
		file.seek(nStart);
		// At the end of the file the read can fill fewer than nSize bytes, or return -1, so only
		// the first length bytes of b are valid.
		detail.length = file.read(detail.b);
		return detail;
	}

	public void close() throws IOException {
		file.close();
	}

	public static class Detail {
		public byte[] b;
		public long length;

		public Detail(int nSize) {
			b = new byte[nSize];
		}
	}
}
