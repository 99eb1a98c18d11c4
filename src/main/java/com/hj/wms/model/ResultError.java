/*
 * Carries one error record as three strings: DIndex, FieldName and Message. All are null until
 * set, and each setter simply stores its argument.
 */
package com.hj.wms.model;

public class ResultError {
	public String DIndex;
	public String getDIndex() {
		return DIndex;
	}
	public void setDIndex(String dIndex) {
		DIndex = dIndex;
	}
	public String FieldName;
	public String getFieldName() {
		return FieldName;
	}
	public void setFieldName(String fieldName) {
		FieldName = fieldName;
	}
	public String Message;
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
}
