/*
 * Entry row type that adds nothing of its own; all members come from BillEntryModel.
 */
package com.hj.wms.model;

public class AssemblyBoxEntry extends BillEntryModel {
}
