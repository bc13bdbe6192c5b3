/*
 * Stores one attachment of a document detail: guid, file name, length, extension and three URLs.
 * Only setters are defined, and unlike Attachment the class is not Serializable.
 */
package com.android.yawei.jhoa.bean;

/**
 * 公文详情中的附件
 */
public class DocumentAttachmentBean {
    private String guid;
    private String fileName;
    /**
     * The length is kept as text, like Attachment's size.
     */
    private String fileLength;
    private String fileExt;
    private String urloffice;
    private String url;
    private String imgurl;

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileLength(String fileLength) {
        this.fileLength = fileLength;
    }

    public void setFileExt(String fileExt) {
        this.fileExt = fileExt;
    }

    public void setUrloffice(String urloffice) {
        this.urloffice = urloffice;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
