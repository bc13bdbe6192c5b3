/*
 * Helpers for files on external storage: the storage root path, a daily log name, appending text,
 * recursive delete, a printable-type check, and a chunked upload. UpLoadBigFile reads each local
 * attachment through BigRandomAccessFile in 1 MiB blocks and Base64-encodes each block with
 * BigBase64Util. It sends the block with SaveBlobAttach and parses the reply with UpLoadFileParse
 * into an UpLoadFileBean, whose two ids go out with the next block. The folder id carries over
 * from one attachment to the next, so every uploaded file lands in one folder, and that folder's
 * id is passed to the success callback.
 */
package com.android.yawei.jhoa.utils;

import android.os.Environment;

import com.android.yawei.jhoa.Interface.UploadBigFileCallback;
import com.android.yawei.jhoa.bean.Attachment;
import com.android.yawei.jhoa.factory.WebServiceNetworkAccess;
import com.android.yawei.jhoa.uploadfile.BigBase64Util;
import com.android.yawei.jhoa.uploadfile.BigRandomAccessFile;
import com.android.yawei.jhoa.uploadfile.UpLoadFileBean;
import com.android.yawei.jhoa.uploadfile.UpLoadFileParse;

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
	//分块上传每块的大小
	private static final int BLOCK_SIZE = 1024 * 1024;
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
		// The name follows the local date, so each day appends to its own file.
		return GetSDPath() + "jhoaMobile/Log/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".txt";
	}

	/**
	 * 追加写入文件
	 */
	public static void writeFileData(String fileName, String message) {
		try {
			File file = new File(fileName);
			// Missing folders are created first so that the append does not fail on a new day's
			// log path.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file, true);
			out.write(message.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static byte[] CopyBytes(byte[] src, int start, int length) {
		// Copies src[start, start + length). If that range runs past src, the copy is padded with
		// zeros, and a negative length throws.
		return Arrays.copyOfRange(src, start, start + length);
	}

	/**
	 * 后台线程上传本地附件（尚无guid的，getAttachmentList为手机上的路径）：每个文件按1M分块经SaveBlobAttach依次上传，
	 * 都放进同一个附件目录。全部成功回调BigFileUpSucceed(信息, 附件目录guid, sign)，任一块失败回调BigFileUpError(信息, sign)
	 */
	public static void UpLoadBigFile(final List<Attachment> attachments, final String sign, final UploadBigFileCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Declared outside the loop so the folder id returned for one attachment is sent
				// with the blocks of the next. It is empty for the first block sent; if every
				// attachment is skipped, the success callback gets "".
				String fileGuid = "";
				try {
					for (Attachment attachment : attachments) {
						// Attachments that already have a guid are on the server and are not
						// uploaded again.
						if (attachment.getAttGuidString() != null) {
							continue;//已在服务器上
						}
						File local = new File(attachment.getAttachmentList());
						BigRandomAccessFile file = new BigRandomAccessFile(local.getPath(), 0L);
						long length = file.getFileLength();
						// Reset for each file, so the first block of every file starts a new blob
						// within the shared folder.
						String blobGuid = "";
						int nowNum = 0;
						// Advances by the number of bytes actually read; an empty file sends no
						// blocks.
						for (long start = 0; start < length; ) {
							BigRandomAccessFile.Detail detail = file.getContent(start, BLOCK_SIZE);
							nowNum++;
							// Block count is a ceiling division. Example: a 2621440-byte file
							// gives (2621440 + 1048575) / 1048576 = 3, nownum runs 1 to 3, and
							// datalen is 1048576, 1048576, then 524288.
							String extendInfo = "<root><total>" + ((length + BLOCK_SIZE - 1) / BLOCK_SIZE) + "</total><nownum>" + nowNum
									+ "</nownum><datalen>" + detail.length + "</datalen></root>";
							String result = WebServiceNetworkAccess.SaveBlobAttach(local.getName(), fileGuid, blobGuid,
									BigBase64Util.getBase64String(CopyBytes(detail.b, 0, (int) detail.length)), extendInfo, "");
							// Null, empty, "anyType" or "0" counts as a failed block; the error is
							// reported and the remaining blocks and attachments are not sent.
							if (result == null || result.equals("") || result.equals("anyType") || result.equals("0")) {
								file.close();
								callback.BigFileUpError("附件上传失败", sign);
								return;
							}
							UpLoadFileBean bean = new UpLoadFileBean();
							XmlUtils.saxParse(result, new UpLoadFileParse(bean));
							fileGuid = bean.getFileguid();
							blobGuid = bean.getBlobguid();
							start += detail.length;
						}
						file.close();
					}
					callback.BigFileUpSucceed("附件上传成功", fileGuid, sign);
				} catch (Exception e) {
					e.printStackTrace();
					callback.BigFileUpError("附件上传失败", sign);
				}
			}
		}).start();
	}

	/**
	 * 删除文件或整个目录
	 */
	public boolean deleteFile(File file) {
		// Children are deleted first because a folder is removed only when it is empty; the result
		// reflects only the deletion of the top file or folder.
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
		// Compares without case against the list, and a null extension is not printable.
		return ext != null && PRINT_EXT.contains(ext.toLowerCase());
	}
}
