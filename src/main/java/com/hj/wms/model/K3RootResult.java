/*
 * Outer wrapper whose single field, Result, holds the K3Result.
 */
package com.hj.wms.model;

public class K3RootResult {
    public K3Result Result;

    public K3Result getResult() {
        return Result;
    }

    public void setResult(K3Result result) {
        Result = result;
    }
}
