/*
 * Adds no members; it exists only as a separate BillEntryModel subtype.
 */
package com.hj.wms.model;

public class Stock extends BillEntryModel {
}
