/*
 * Extends PrdInstockEntry with upload-result fields, a date string, status strings, and a list of
 * WorkEntry items. A new instance starts as successful, with an empty error message and an empty
 * list, so it reads as a failure only after IsCreateSuccess is set to false.
 */
package com.hj.wms.model;

import java.util.ArrayList;
import java.util.List;

public class PrdMoRptWorkEntry extends PrdInstockEntry {

    public Boolean IsCreateSuccess = true;//是否上传成功
    public String CreateErrorMsg = "";//上传失败返回信息
    public String FCreateDate = "";//小工单日期
    public String WorkType = "";//工序类型
	public String FWorkStatus_FName = "";//单据状态
	public String FWorkStatus_FNumber = "";//单据状态
    public List<WorkEntry> ListWorkEntry;//entry实体

	public PrdMoRptWorkEntry() {
		ListWorkEntry = new ArrayList<WorkEntry>();
	}

	public String getCreateErrorMsg() {
		return CreateErrorMsg;
	}

	/**
	 * Named getCreateSuccess rather than isCreateSuccess, and returns a boxed Boolean that
	 * setCreateSuccess may have set to null.
	 */
	public Boolean getCreateSuccess() {
		return IsCreateSuccess;
	}

	public String getFCreateDate() {
		return FCreateDate;
	}

	public String getFWorkStatus_FName() {
		return FWorkStatus_FName;
	}

	public String getFWorkStatus_FNumber() {
		return FWorkStatus_FNumber;
	}

	/**
	 * Returns the stored list itself, so adding to the result changes this entry; setListWorkEntry
	 * swaps the reference and accepts null.
	 */
	public List<WorkEntry> getListWorkEntry() {
		return ListWorkEntry;
	}

	public String getWorkType() {
		return WorkType;
	}

	public void setCreateErrorMsg(String createErrorMsg) {
		CreateErrorMsg = createErrorMsg;
	}

	public void setCreateSuccess(Boolean createSuccess) {
		IsCreateSuccess = createSuccess;
	}

	public void setFCreateDate(String FCreateDate) {
		this.FCreateDate = FCreateDate;
	}

	public void setFWorkStatus_FName(String FWorkStatus_FName) {
		this.FWorkStatus_FName = FWorkStatus_FName;
	}

	public void setFWorkStatus_FNumber(String FWorkStatus_FNumber) {
		this.FWorkStatus_FNumber = FWorkStatus_FNumber;
	}

	public void setListWorkEntry(List<WorkEntry> listWorkEntry) {
		ListWorkEntry = listWorkEntry;
	}

	public void setWorkType(String workType) {
		WorkType = workType;
	}
}
