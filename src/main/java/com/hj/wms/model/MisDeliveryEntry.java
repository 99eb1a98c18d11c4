/*
 * Adds nothing to BillEntryModel. It only gives this bill's entries a type of their own.
 */
package com.hj.wms.model;

public class MisDeliveryEntry extends BillEntryModel {
}
