/*
 * Describes one attachment by guid, name, size, extension and download URL. attachmentList instead
 * holds a local path chosen on the device. It is Serializable, so A_DBJ's attachment list can be
 * serialized with it.
 */
package com.android.yawei.jhoa.bean;

import java.io.Serializable;

/**
 * 附件
 */
public class Attachment implements Serializable {
    private static final long serialVersionUID = 1L;

    private String attGuidString;// 附件guid
    private String attFileNameString;// 文件名
    /**
     * The size is text, so any numeric use needs parsing, with null or empty values handled first.
     */
    private String attFileLengthString;// 文件大小
    private String attFileExt;// 扩展名
    /**
     * AttachmentAdapter puts this value under the "fileurl" Bundle key and attGuidString under
     * "fileguid".
     */
    private String attUrl;// 下载地址
    private String attachmentList;// 手机上选中的本地文件路径

    public String getAttGuidString() {
        return attGuidString;
    }

    public void setAttGuidString(String attGuidString) {
        this.attGuidString = attGuidString;
    }

    public String getAttFileNameString() {
        return attFileNameString;
    }

    public void setAttFileNameString(String attFileNameString) {
        this.attFileNameString = attFileNameString;
    }

    public String getAttFileLengthString() {
        return attFileLengthString;
    }

    public void setAttFileLengthString(String attFileLengthString) {
        this.attFileLengthString = attFileLengthString;
    }

    public String getAttFileExt() {
        return attFileExt;
    }

    public void setAttFileExt(String attFileExt) {
        this.attFileExt = attFileExt;
    }

    public String getAttUrl() {
        return attUrl;
    }

    public void setAttUrl(String attUrl) {
        this.attUrl = attUrl;
    }

    public String getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(String attachmentList) {
        this.attachmentList = attachmentList;
    }
}
