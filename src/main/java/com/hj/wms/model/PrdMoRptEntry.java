package com.hj.wms.model;

/**
 * 完工报告之生产任务报告单明细
 */
public class PrdMoRptEntry extends BillEntryModel {
	
}
