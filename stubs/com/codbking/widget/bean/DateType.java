/* Stand-in for codbking PickTime's com.codbking.widget.bean.DateType: which fields the date picker shows. */
package com.codbking.widget.bean;

public enum DateType {
    /** date and time (year … minute) */
    TYPE_ALL,
    /** date only */
    TYPE_YMD,
    /** hour and minute only */
    TYPE_HM
}
