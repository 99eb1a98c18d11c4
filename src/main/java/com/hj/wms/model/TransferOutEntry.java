/*
 * Declares nothing of its own, so it has exactly the fields and accessors of TransferOutInEntry.
 */
package com.hj.wms.model;

public class TransferOutEntry extends TransferOutInEntry {

}
