/*
 * Header fields on top of BillModel: a note, a location flag, and id/number/name triples for a
 * stock and for a stock location, with void setters and no logic.
 */
package com.hj.wms.model;

public class StockCountGain extends BillModel {

  /**
   * Starts as an empty string rather than null, so reading it before any set call yields "".
   */
  public String FNote = "";
  public String getFNote() {
    return FNote;
  }

  public void setFNote(String FNote) {
    this.FNote = FNote;
  }

  /**
   * A boxed Boolean that defaults to false; calling the setter with null makes the getter return
   * null.
   */
  public Boolean FIsOpenLocation = false;
  public Boolean getFIsOpenLocation() {
    return FIsOpenLocation;
  }

  public void setFIsOpenLocation(Boolean FIsOpenLocation) {
    this.FIsOpenLocation = FIsOpenLocation;
  }

  //以下为仓库
  public long FStockId;
  /**
   * The long id defaults to 0 and is kept apart from the _FNumber and _FName strings below, which
   * start null; nothing keeps the three in step.
   */
  public long getFStockId() {
    return FStockId;
  }
  public void setFStockId(long v) {
    this.FStockId = v;
  }

  public String FStockId_FNumber;
  public String getFStockId_FNumber() {
    return FStockId_FNumber;
  }
  public void setFStockId_FNumber(String v) {
    this.FStockId_FNumber = v;
  }

  public String FStockId_FName;
  public String getFStockId_FName() {
    return FStockId_FName;
  }
  public void setFStockId_FName(String v) {
    this.FStockId_FName = v;
  }

  //以下为仓位
  public long FStockLocId;
  public long getFStockLocId() {
    return FStockLocId;
  }
  public void setFStockLocId(long v) {
    this.FStockLocId = v;
  }

  public String FStockLocId_FNumber;
  public String getFStockLocId_FNumber() {
    return FStockLocId_FNumber;
  }
  public void setFStockLocId_FNumber(String v) {
    this.FStockLocId_FNumber = v;
  }

  public String FStockLocId_FName;
  public String getFStockLocId_FName() {
    return FStockLocId_FName;
  }
  public void setFStockLocId_FName(String v) {
    this.FStockLocId_FName = v;
  }
}
