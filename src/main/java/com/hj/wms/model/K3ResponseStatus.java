/*
 * Response status with a success flag, a list of errors and a list of success entities.
 * GetErrorsString flattens the errors into one line, using GetTitle to shorten messages that are
 * JSON. Two accessor pairs read and write the same IsSuccess field.
 */
package com.hj.wms.model;

import app.json.AppUtils;

import java.util.ArrayList;

public class K3ResponseStatus {
    public Boolean IsSuccess;
    public ArrayList<ResultError> Errors;
    public ArrayList<SuccessEntity> SuccessEntitys;

    /**
     * Returns "" when Errors is null or empty. Otherwise, two errors on FName with "a" and FQty
     * with "b" give "(FName:a;FQty:b;)". A null message throws at startsWith.
     */
    public String GetErrorsString() {
        StringBuilder sb = new StringBuilder();
        if (Errors != null && Errors.size() > 0) {
            sb.append("(");
            for (ResultError rs : Errors) {
                String msg = rs.getMessage();
                if (msg.startsWith("{")) {
                    //JSON 格式的详细信息，取其标题
                    msg = GetTitle(msg);
                }
                sb.append(rs.getFieldName() + ":" + msg + ";");
            }
            sb.append(")");
        }
        return sb.toString();
    }

    /**
     * Parses the text as a DetailMessage and returns its title. Any exception during parsing or
     * reading falls back to the original text.
     */
    public String GetTitle(String msg) {
        try {
            DetailMessage dm = AppUtils.parseJsonObject(msg, DetailMessage.class);
            return dm.getTiTle();
        } catch (Exception ex) {
            return msg;
        }
    }

    public ArrayList<ResultError> getErrors() {
        return Errors;
    }

    public Boolean getIsSuccess() {
        return IsSuccess;
    }

    public Boolean getSuccess() {
        return IsSuccess;
    }

    public ArrayList<SuccessEntity> getSuccessEntitys() {
        return SuccessEntitys;
    }

    public void setErrors(ArrayList<ResultError> errors) {
        Errors = errors;
    }

    public void setIsSuccess(Boolean isSuccess) {
        IsSuccess = isSuccess;
    }

    public void setSuccess(Boolean success) {
        IsSuccess = success;
    }

    public void setSuccessEntitys(ArrayList<SuccessEntity> successEntitys) {
        SuccessEntitys = successEntitys;
    }
}
