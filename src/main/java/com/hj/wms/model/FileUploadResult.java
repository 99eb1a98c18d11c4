/*
 * Adds the uploaded file's Url, FileId, FileName and long FileSize to the inherited Success and
 * Message; the new fields start as null or 0 and are only stored, never checked against each
 * other.
 */
package com.hj.wms.model;

/**
 * 文件上传回调实体
 */
public class FileUploadResult extends FileServiceResult {
    public String Url;
    public String FileId;
    public String FileName;
    public long FileSize;

    public String getFileId() {
        return FileId;
    }

    public String getFileName() {
        return FileName;
    }

    public long getFileSize() {
        return FileSize;
    }

    public String getUrl() {
        return Url;
    }

    public void setFileId(String fileId) {
        FileId = fileId;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public void setFileSize(long fileSize) {
        FileSize = fileSize;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
