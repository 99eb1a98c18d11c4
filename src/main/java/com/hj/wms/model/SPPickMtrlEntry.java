/*
 * Declares an entry type that adds no members, so it behaves exactly like BillEntryModel under its
 * own type name.
 */
package com.hj.wms.model;

public class SPPickMtrlEntry  extends BillEntryModel{

}
