package com.hj.wms.model;

/**
 * 快速调拨明细
 */
public class TransferDirectEntry extends TransferOutInEntry {

}
