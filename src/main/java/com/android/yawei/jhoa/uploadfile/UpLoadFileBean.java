/*
 * Holds the two ids parsed from one block-upload reply; UpLoadBigFile sends both back with the
 * next block, so the blocks join the same file and folder.
 */
package com.android.yawei.jhoa.uploadfile;

/**
 * SaveBlobAttach的返回：附件目录guid（fileguid）与本文件的guid（blobguid），下一块上传时带回
 */
public class UpLoadFileBean {
	private String fileguid;
	private String blobguid;

	public String getFileguid() {
		return fileguid;
	}

	public void setFileguid(String fileguid) {
		this.fileguid = fileguid;
	}

	public String getBlobguid() {
		return blobguid;
	}

	public void setBlobguid(String blobguid) {
		this.blobguid = blobguid;
	}
}
