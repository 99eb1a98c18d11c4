/*
 * Carries the outcome of a file service call as a Success flag and a Message text, defaulting to
 * false and null.
 */
package com.hj.wms.model;

import java.io.Serializable;

/**
 * 文件服务处理返回
 */
public class FileServiceResult implements Serializable {
    public boolean Success;
    public String Message;

    public String getMessage() {
        return Message;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }
}
