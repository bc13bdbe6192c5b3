/*
 * Declares success and error callbacks for a large file upload, each carrying the current guid.
 */
package com.android.yawei.jhoa.Interface;

public interface UploadBigFileCallback {
	 void BigFileUpSucceed(String type,String FileName,String currentGuid);

	 void BigFileUpError(String strMessage,String currentGuid);
}
