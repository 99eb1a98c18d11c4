/*
 * Wrapper holding a single FileUploadResult in a public field with a getter and setter; the field
 * stays null until set.
 */
package com.hj.wms.model;

public class AttachmentResult  {
    public FileUploadResult Upload2AttachmentResult;

    public FileUploadResult getUpload2AttachmentResult() {
        return Upload2AttachmentResult;
    }

    public void setUpload2AttachmentResult(FileUploadResult upload2AttachmentResult) {
        Upload2AttachmentResult = upload2AttachmentResult;
    }
}
