/*
 * Result body holding the Id and Number as strings, plus the nested K3ResponseStatus with the
 * success flag and errors, all read and written through plain accessors.
 */
package com.hj.wms.model;

public class K3Result {
    public String Id;
    public String Number;
    public K3ResponseStatus ResponseStatus;

    public String getId() {
        return Id;
    }

    public String getNumber() {
        return Number;
    }

    public K3ResponseStatus getResponseStatus() {
        return ResponseStatus;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public void setResponseStatus(K3ResponseStatus responseStatus) {
        ResponseStatus = responseStatus;
    }
}
