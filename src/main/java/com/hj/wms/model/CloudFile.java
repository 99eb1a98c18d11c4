/*
 * Holds a file's bytes in dataBuff beside a separately stored FileSize; the setters do not tie the
 * two together, so they can differ.
 */
package com.hj.wms.model;

import java.io.Serializable;

public class CloudFile implements Serializable {
    public byte[] dataBuff;	//dataBuff 获取Buffer字节数据
    public long  FileSize;		//动态文件大小
    public byte[] getDataBuff() {
        return dataBuff;
    }

    public long getFileSize() {
        return FileSize;
    }

    public void setDataBuff(byte[] dataBuff) {
        this.dataBuff = dataBuff;
    }

    public void setFileSize(long fileSize) {
        FileSize = fileSize;
    }
}
