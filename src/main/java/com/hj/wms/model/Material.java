/*
 * Material inherits every member of BillEntryModel and adds none.
 */
package com.hj.wms.model;

public class Material extends BillEntryModel {
}
