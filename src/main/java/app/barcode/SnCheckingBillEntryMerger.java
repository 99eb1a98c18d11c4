/*
 * Merges scanned bill entries into a bill's entry list and builds single entries from barcode
 * settings. mergeBillEntries first validates the whole batch: optionally, that each scanned
 * material already appears in the bill, and that no serial-managed entry repeats a serial number
 * already on a row of the same material. Only if both checks pass does it walk the new entries,
 * find a compatible row through a cascade of lot, produce-date, auxiliary-property and stock
 * rules, and fold the entry into that row with mergeEntry. Each merged or added row is moved or
 * inserted at the top, so the caller's target list is reordered and extended in place. On a failed
 * check, an AlertDialog shows the collected message and the method returns false without touching
 * the list.
 */
package app.barcode;

import android.content.Context;

import zuo.biao.library.ui.AlertDialog;

import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BillEntryModel;
import com.hj.wms.model.BillEntrySN;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

//单据分录合并类
public class SnCheckingBillEntryMerger<T extends BillEntryModel, B extends BillEntryModel> {
    /**
     * 将新分录合并到目标分录中，无法合并时按需新增目标分录
     *
     * @param dialogListener  错误提示对话框的上下文及回调
     * @param targetDocuments 目标分录
     * @param newDocuments    待合并的新分录
     * @param bNeed           是否校验目标分录中存在对应物料
     * @param isSelect        找不到可合并的分录时是否允许新增
     * @return 校验失败或不允许新增时返回false
     */
    public boolean mergeBillEntries(AlertDialog.OnDialogButtonClickListener dialogListener, List<T> targetDocuments, List<B> newDocuments, boolean bNeed, boolean isSelect) {
        // bPass is cleared by either validation pass and decides whether the merge phase runs at
        // all. szMat holds the text shown in the error dialog.
        boolean bPass = true;
        String szMat = "";
        if (bNeed) {
            //判断此次合并的分录是否存在物料信息
            for (int i = 0; i <= newDocuments.size() - 1; i++) {
                boolean bFound = false;
                for (int j = 0; j <= targetDocuments.size() - 1; j++) {
                    // Presence is judged by material number alone. Lot, date, stock and auxiliary
                    // property play no part in this check.
                    if (newDocuments.get(i).getFMaterialId_FNumber().equals(targetDocuments.get(j).getFMaterialId_FNumber())) {
                        bFound = true;
                        break;
                    }
                }
                // Every new entry is checked. szMat collects the message for each material that
                // is not found.
                if (!bFound) {
                    bPass = false;
                    szMat = szMat + "当前单据中并没有物料：" + newDocuments.get(i).getFMaterialId_FNumber() + newDocuments.get(i).getFMaterialId_FName() + ",请确认！";
                }
            }
        }


        //判断此次合并的分录是否存在序列号是否重复
        for (int i = 0; i <= newDocuments.size() - 1; i++) {
            // Only entries flagged as serial-managed are checked. Other entries pass this step
            // whatever their serial lists hold.
            if (newDocuments.get(i).getFIsSNManage()) {
                boolean bRepeat = false;
                String szSN = "";
                //多序列号情况
                for (BillEntrySN sn : newDocuments.get(i).getListSN()) {
                    // This test comes before szSN is reassigned. After a hit, the loop therefore
                    // exits with szSN still holding the repeated serial, which the message at the
                    // end of this pass reports.
                    if (bRepeat) {
                        break;
                    }
                    szSN = sn.getFSN().toString();
                    if (szSN.equals("")) {
                        // Blank serial numbers are never treated as duplicates.
                        continue;
                    }
                    for (int j = 0; j <= targetDocuments.size() - 1; j++) {
                        // A serial counts as repeated only against rows of the same material. The
                        // same serial on a row of another material is not reported.
                        if (newDocuments.get(i).getFMaterialId_FNumber().equals(targetDocuments.get(j).getFMaterialId_FNumber())) {
                            if (targetDocuments.get(j).getListSN() != null) {
                                if (targetDocuments.get(j).getListSN() != null) {
                                    for (int k = targetDocuments.get(j).getListSN().size() - 1; k >= 0; k--) {
                                        if (szSN.equals(targetDocuments.get(j).getListSN().get(k).getFSN().toString())) {
                                            bRepeat = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                if (bRepeat) {
                    bPass = false;
                    szMat = "当前单据中序列号重复扫描：" + szSN + ",请确认！";
                    // The pass stops at the first entry that has a repeat, so the dialog names a
                    // single serial even if several are repeated.
                    break;
                }
            }
        }
        //如果通过验证则开始合并
        if (bPass) {
            // Entries are handled in list order against the current target list. Rows moved or
            // added for earlier entries are already in place, so a later entry can merge into a
            // row that an earlier one just created.
            for (int i = 0; i <= newDocuments.size() - 1; i++) {
                BillEntryModel newDoc = newDocuments.get(i);
                int index = -1;
                // The bNeed parameter is not read again after the material check, so the variable
                // is reused here to mean that no row has absorbed this entry yet.
                bNeed = true;
                // The first row, in current list order, that passes its tier's test takes the
                // entry, and the scan stops.
                for (int j = 0; j <= targetDocuments.size() - 1; j++) {
                    BillEntryModel targetDoc = targetDocuments.get(j);
                    // The tier is chosen per row pair, from which of lot, produce date and
                    // auxiliary property are filled on both sides. Different rows can therefore
                    // fall into different tiers for the same new entry. Each tier then compares
                    // only the fields it requires, plus material and stock.
                    if (!targetDoc.getFLot_Text().equals("") && !newDoc.getFLot_Text().equals("") && !targetDoc.getFProduceDate().equals("") && !newDoc.getFProduceDate().equals("") && targetDoc.getFAuxPropId() > 0 && newDoc.getFAuxPropId() > 0) { //批号、生产日期、辅助属性都唯一
                        // Every tier has the same three stock alternatives. The first needs the
                        // target's stock set and either equal to the new stock or the new stock
                        // unset; the location must also be unset on the target, equal, or unset on
                        // the new entry. Example: target A/L/D/aux 3/stock 5/loc 0 and new
                        // A/L/D/aux 3/stock 0/loc 9 merge here. With new stock 6, all three
                        // alternatives fail and the row is skipped.
                        if (targetDoc.getFMaterialId_FNumber().equals(newDoc.getFMaterialId_FNumber()) && targetDoc.getFLot_Text().equals(newDoc.getFLot_Text()) && targetDoc.getFProduceDate().equals(newDoc.getFProduceDate()) && Double.doubleToLongBits(targetDoc.getFAuxPropId()) == Double.doubleToLongBits(newDoc.getFAuxPropId()) && Double.doubleToLongBits(targetDoc.getFStockId()) > 0 && (Double.doubleToLongBits(targetDoc.getFStockId()) == Double.doubleToLongBits(newDoc.getFStockId()) || newDoc.getFStockId() == 0) && (targetDoc.getFStockLocId() == 0 || Double.doubleToLongBits(targetDoc.getFStockLocId()) == Double.doubleToLongBits(newDoc.getFStockLocId()) || newDoc.getFStockLocId() == 0)) {
                            index = j;
                            mergeEntry((T) targetDoc, (B) newDoc);
                            bNeed = false;
                            break;
                        } else if (targetDoc.getFMaterialId_FNumber().equals(newDoc.getFMaterialId_FNumber()) && targetDoc.getFLot_Text().equals(newDoc.getFLot_Text()) && targetDoc.getFProduceDate().equals(newDoc.getFProduceDate()) && Double.doubleToLongBits(targetDoc.getFAuxPropId()) == Double.doubleToLongBits(newDoc.getFAuxPropId()) && Double.doubleToLongBits(targetDoc.getFStockId()) == 0 && Double.doubleToLongBits(newDoc.getFStockId()) > 0) {
                            index = j;
                            // The target row has no stock yet but the scanned entry has one.
                            // Zeroing the quantity first means the row ends with just the scanned
                            // quantity, and mergeEntry then copies the stock across if the row's
                            // stock number is blank.
                            targetDoc.setFQty(0.0);
                            mergeEntry((T) targetDoc, (B) newDoc);
                            bNeed = false;
                            break;
                        } else if (targetDoc.getFMaterialId_FNumber().equals(newDoc.getFMaterialId_FNumber()) && targetDoc.getFLot_Text().equals(newDoc.getFLot_Text()) && targetDoc.getFProduceDate().equals(newDoc.getFProduceDate()) && Double.doubleToLongBits(targetDoc.getFAuxPropId()) == Double.doubleToLongBits(newDoc.getFAuxPropId()) && Double.doubleToLongBits(targetDoc.getFStockId()) == 0 && Double.doubleToLongBits(newDoc.getFStockId()) == 0) {
                            // Neither side has a stock, so the quantities simply add up.
                            index = j;
                            mergeEntry((T) targetDoc, (B) newDoc);
                            bNeed = false;
                            break;
                        }
                    } else if (!targetDoc.getFLot_Text().equals("") && !newDoc.getFLot_Text().equals("") && targetDoc.getFAuxPropId() > 0 && newDoc.getFAuxPropId() > 0) {//出现批号 辅助属性都唯一
                        if (targetDoc.getFMaterialId_FNumber().equals(newDoc.getFMaterialId_FNumber()) && targetDoc.getFLot_Text().equals(newDoc.getFLot_Text()) && Double.doubleToLongBits(targetDoc.getFAuxPropId()) == Double.doubleToLongBits(newDoc.getFAuxPropId()) && Double.doubleToLongBits(targetDoc.getFStockId()) > 0 && (Double.doubleToLongBits(targetDoc.getFStockId()) == Double.doubleToLongBits(newDoc.getFStockId()) || newDoc.getFStockId() == 0) && (targetDoc.getFStockLocId() == 0 || Double.doubleToLongBits(targetDoc.getFStockLocId()) == Double.doubleToLongBits(newDoc.getFStockLocId()) || newDoc.getFStockLocId() == 0)) {//库存信息也相同
                            index = j;
                            mergeEntry((T) targetDoc, (B) newDoc);
                            bNeed = false;
                            break;
                        } else if (targetDoc.getFMaterialId_FNumber().equals(newDoc.getFMaterialId_FNumber()) && targetDoc.getFLot_Text().equals(newDoc.getFLot_Text()) && Double.doubleToLongBits(targetDoc.getFAuxPropId()) == Double.doubleToLongBits(newDoc.getFAuxPropId()) && Double.doubleToLongBits(targetDoc.getFStockId()) == 0 && Double.doubleToLongBits(newDoc.getFStockId()) > 0) {//目标分录未填库存，新分录已填库存
                            index = j;
                            targetDoc.setFQty(0.0);
                            mergeEntry((T) targetDoc, (B) newDoc);
                            bNeed = false;
                            break;
                        } else if (targetDoc.getFMaterialId_FNumber().equals(newDoc.getFMaterialId_FNumber()) && targetDoc.getFLot_Text().equals(newDoc.getFLot_Text()) && Double.doubleToLongBits(targetDoc.getFAuxPropId()) == Double.doubleToLongBits(newDoc.getFAuxPropId()) && Double.doubleToLongBits(targetDoc.getFStockId()) == 0 && Double.doubleToLongBits(newDoc.getFStockId()) == 0) {//库存都未填写
                            index = j;
                            mergeEntry((T) targetDoc, (B) newDoc);
                            bNeed = false;
                            break;
                        }
                    } else if (!targetDoc.getFProduceDate().equals("") && !newDoc.getFProduceDate().equals("") && targetDoc.getFAuxPropId() > 0 && newDoc.getFAuxPropId() > 0) {//生产日期、辅助属性都唯一
                        if (targetDoc.getFMaterialId_FNumber().equals(newDoc.getFMaterialId_FNumber()) && targetDoc.getFProduceDate().equals(newDoc.getFProduceDate()) && Double.doubleToLongBits(targetDoc.getFAuxPropId()) == Double.doubleToLongBits(newDoc.getFAuxPropId()) && Double.doubleToLongBits(targetDoc.getFStockId()) > 0 && (Double.doubleToLongBits(targetDoc.getFStockId()) == Double.doubleToLongBits(newDoc.getFStockId()) || newDoc.getFStockId() == 0) && (targetDoc.getFStockLocId() == 0 || Double.doubleToLongBits(targetDoc.getFStockLocId()) == Double.doubleToLongBits(newDoc.getFStockLocId()) || newDoc.getFStockLocId() == 0)) {
                            index = j;
                            mergeEntry((T) targetDoc, (B) newDoc);
                            bNeed = false;
                            break;
                        } else if (targetDoc.getFMaterialId_FNumber().equals(newDoc.getFMaterialId_FNumber()) && targetDoc.getFProduceDate().equals(newDoc.getFProduceDate()) && Double.doubleToLongBits(targetDoc.getFAuxPropId()) == Double.doubleToLongBits(newDoc.getFAuxPropId()) && Double.doubleToLongBits(targetDoc.getFStockId()) == 0 && Double.doubleToLongBits(newDoc.getFStockId()) > 0) {
                            index = j;
                            targetDoc.setFQty(0.0);
                            mergeEntry((T) targetDoc, (B) newDoc);
                            bNeed = false;
                            break;
                        } else if (targetDoc.getFMaterialId_FNumber().equals(newDoc.getFMaterialId_FNumber()) && targetDoc.getFProduceDate().equals(newDoc.getFProduceDate()) && Double.doubleToLongBits(targetDoc.getFAuxPropId()) == Double.doubleToLongBits(newDoc.getFAuxPropId()) && Double.doubleToLongBits(targetDoc.getFStockId()) == 0 && Double.doubleToLongBits(newDoc.getFStockId()) == 0) {
                            index = j;
                            mergeEntry((T) targetDoc, (B) newDoc);
                            bNeed = false;
                            break;
                        }
                    } else if (targetDoc.getFAuxPropId() > 0 && newDoc.getFAuxPropId() > 0) {//仅辅助属性唯一
                        if (targetDoc.getFMaterialId_FNumber().equals(newDoc.getFMaterialId_FNumber()) && Double.doubleToLongBits(targetDoc.getFAuxPropId()) == Double.doubleToLongBits(newDoc.getFAuxPropId()) && Double.doubleToLongBits(targetDoc.getFStockId()) > 0 && (Double.doubleToLongBits(targetDoc.getFStockId()) == Double.doubleToLongBits(newDoc.getFStockId()) || newDoc.getFStockId() == 0) && (targetDoc.getFStockLocId() == 0 || Double.doubleToLongBits(targetDoc.getFStockLocId()) == Double.doubleToLongBits(newDoc.getFStockLocId()) || newDoc.getFStockLocId() == 0)) {
                            index = j;
                            mergeEntry((T) targetDoc, (B) newDoc);
                            bNeed = false;
                            break;
                        } else if (targetDoc.getFMaterialId_FNumber().equals(newDoc.getFMaterialId_FNumber()) && Double.doubleToLongBits(targetDoc.getFAuxPropId()) == Double.doubleToLongBits(newDoc.getFAuxPropId()) && Double.doubleToLongBits(targetDoc.getFStockId()) == 0 && Double.doubleToLongBits(newDoc.getFStockId()) > 0) {
                            index = j;
                            targetDoc.setFQty(0.0);
                            mergeEntry((T) targetDoc, (B) newDoc);
                            bNeed = false;
                            break;
                        } else if (targetDoc.getFMaterialId_FNumber().equals(newDoc.getFMaterialId_FNumber()) && Double.doubleToLongBits(targetDoc.getFAuxPropId()) == Double.doubleToLongBits(newDoc.getFAuxPropId()) && Double.doubleToLongBits(targetDoc.getFStockId()) == 0 && Double.doubleToLongBits(newDoc.getFStockId()) == 0) {
                            index = j;
                            mergeEntry((T) targetDoc, (B) newDoc);
                            bNeed = false;
                            break;
                        }
                    } else {
                        // Reaching this branch means at least one side lacks an auxiliary
                        // property, so none of the sub-tiers below compares it.
                        if (targetDoc.getFLot_Text().equals("") || newDoc.getFLot_Text().equals("")) {//批号为空
                            if (!targetDoc.getFProduceDate().equals("") && !newDoc.getFProduceDate().equals("")) {//生产日期不为空
                                if (targetDoc.getFMaterialId_FNumber().equals(newDoc.getFMaterialId_FNumber()) && targetDoc.getFProduceDate().equals(newDoc.getFProduceDate()) && Double.doubleToLongBits(targetDoc.getFStockId()) > 0 && (Double.doubleToLongBits(targetDoc.getFStockId()) == Double.doubleToLongBits(newDoc.getFStockId()) || newDoc.getFStockId() == 0) && (targetDoc.getFStockLocId() == 0 || Double.doubleToLongBits(targetDoc.getFStockLocId()) == Double.doubleToLongBits(newDoc.getFStockLocId()) || newDoc.getFStockLocId() == 0)) {
                                    index = j;
                                    mergeEntry((T) targetDoc, (B) newDoc);
                                    bNeed = false;
                                    break;
                                } else if (targetDoc.getFMaterialId_FNumber().equals(newDoc.getFMaterialId_FNumber()) && targetDoc.getFProduceDate().equals(newDoc.getFProduceDate()) && Double.doubleToLongBits(targetDoc.getFStockId()) == 0 && Double.doubleToLongBits(newDoc.getFStockId()) > 0) {
                                    index = j;
                                    targetDoc.setFQty(0.0);
                                    mergeEntry((T) targetDoc, (B) newDoc);
                                    bNeed = false;
                                    break;
                                } else if (targetDoc.getFMaterialId_FNumber().equals(newDoc.getFMaterialId_FNumber()) && targetDoc.getFProduceDate().equals(newDoc.getFProduceDate()) && Double.doubleToLongBits(targetDoc.getFStockId()) == 0 && Double.doubleToLongBits(newDoc.getFStockId()) == 0) {
                                    index = j;
                                    mergeEntry((T) targetDoc, (B) newDoc);
                                    bNeed = false;
                                    break;
                                }
                            } else {//仅按物料匹配
                                // Here lot and date are blank on at least one side each. Material
                                // and stock alone decide, so any row of the same material with a
                                // compatible stock can absorb the entry.
                                if (targetDoc.getFMaterialId_FNumber().equals(newDoc.getFMaterialId_FNumber()) && Double.doubleToLongBits(targetDoc.getFStockId()) > 0 && (Double.doubleToLongBits(targetDoc.getFStockId()) == Double.doubleToLongBits(newDoc.getFStockId()) || newDoc.getFStockId() == 0) && (targetDoc.getFStockLocId() == 0 || Double.doubleToLongBits(targetDoc.getFStockLocId()) == Double.doubleToLongBits(newDoc.getFStockLocId()) || newDoc.getFStockLocId() == 0)) {
                                    index = j;
                                    mergeEntry((T) targetDoc, (B) newDoc);
                                    bNeed = false;
                                    break;
                                } else if (targetDoc.getFMaterialId_FNumber().equals(newDoc.getFMaterialId_FNumber()) && Double.doubleToLongBits(targetDoc.getFStockId()) == 0 && Double.doubleToLongBits(newDoc.getFStockId()) > 0) {
                                    index = j;
                                    targetDoc.setFQty(0.0);
                                    mergeEntry((T) targetDoc, (B) newDoc);
                                    bNeed = false;
                                    break;
                                } else if (targetDoc.getFMaterialId_FNumber().equals(newDoc.getFMaterialId_FNumber()) && Double.doubleToLongBits(targetDoc.getFStockId()) == 0 && Double.doubleToLongBits(newDoc.getFStockId()) == 0) {
                                    index = j;
                                    mergeEntry((T) targetDoc, (B) newDoc);
                                    bNeed = false;
                                    break;
                                }
                            }

                        } else if (targetDoc.getFProduceDate().equals("") || newDoc.getFProduceDate().equals("")) {//仅批号唯一
                            // Example: target A/lot L1/date ""/aux 0/stock 5/loc 0 and new
                            // A/L1/""/aux 0/stock 0. The four auxiliary-property tiers fail, the
                            // lot is not blank, the date is, so this test runs. Material and lot
                            // match, target stock 5 > 0 and the new stock is 0, the target
                            // location is 0, and the entry merges.
                            if (targetDoc.getFMaterialId_FNumber().equals(newDoc.getFMaterialId_FNumber()) && targetDoc.getFLot_Text().equals(newDoc.getFLot_Text()) && Double.doubleToLongBits(targetDoc.getFStockId()) > 0 && (Double.doubleToLongBits(targetDoc.getFStockId()) == Double.doubleToLongBits(newDoc.getFStockId()) || newDoc.getFStockId() == 0) && (targetDoc.getFStockLocId() == 0 || Double.doubleToLongBits(targetDoc.getFStockLocId()) == Double.doubleToLongBits(newDoc.getFStockLocId()) || newDoc.getFStockLocId() == 0)) {
                                index = j;
                                mergeEntry((T) targetDoc, (B) newDoc);
                                bNeed = false;
                                break;
                            } else if (targetDoc.getFMaterialId_FNumber().equals(newDoc.getFMaterialId_FNumber()) && targetDoc.getFLot_Text().equals(newDoc.getFLot_Text()) && Double.doubleToLongBits(targetDoc.getFStockId()) == 0 && Double.doubleToLongBits(newDoc.getFStockId()) > 0) {
                                index = j;
                                targetDoc.setFQty(0.0);
                                mergeEntry((T) targetDoc, (B) newDoc);
                                bNeed = false;
                                break;
                            } else if (targetDoc.getFMaterialId_FNumber().equals(newDoc.getFMaterialId_FNumber()) && targetDoc.getFLot_Text().equals(newDoc.getFLot_Text()) && Double.doubleToLongBits(targetDoc.getFStockId()) == 0 && Double.doubleToLongBits(newDoc.getFStockId()) == 0) {
                                index = j;
                                mergeEntry((T) targetDoc, (B) newDoc);
                                bNeed = false;
                                break;
                            }
                        } else {//批号、生产日期都唯一
                            if (targetDoc.getFMaterialId_FNumber().equals(newDoc.getFMaterialId_FNumber()) && targetDoc.getFLot_Text().equals(newDoc.getFLot_Text()) && targetDoc.getFProduceDate().equals(newDoc.getFProduceDate()) && Double.doubleToLongBits(targetDoc.getFStockId()) > 0 && (Double.doubleToLongBits(targetDoc.getFStockId()) == Double.doubleToLongBits(newDoc.getFStockId()) || newDoc.getFStockId() == 0) && (targetDoc.getFStockLocId() == 0 || Double.doubleToLongBits(targetDoc.getFStockLocId()) == Double.doubleToLongBits(newDoc.getFStockLocId()) || newDoc.getFStockLocId() == 0)) {
                                index = j;
                                mergeEntry((T) targetDoc, (B) newDoc);
                                bNeed = false;
                                break;
                            } else if (targetDoc.getFMaterialId_FNumber().equals(newDoc.getFMaterialId_FNumber()) && targetDoc.getFLot_Text().equals(newDoc.getFLot_Text()) && targetDoc.getFProduceDate().equals(newDoc.getFProduceDate()) && Double.doubleToLongBits(targetDoc.getFStockId()) == 0 && Double.doubleToLongBits(newDoc.getFStockId()) > 0) {
                                index = j;
                                targetDoc.setFQty(0.0);
                                mergeEntry((T) targetDoc, (B) newDoc);
                                bNeed = false;
                                break;
                            } else if (targetDoc.getFMaterialId_FNumber().equals(newDoc.getFMaterialId_FNumber()) && targetDoc.getFLot_Text().equals(newDoc.getFLot_Text()) && targetDoc.getFProduceDate().equals(newDoc.getFProduceDate()) && Double.doubleToLongBits(targetDoc.getFStockId()) == 0 && Double.doubleToLongBits(newDoc.getFStockId()) == 0) {
                                index = j;
                                mergeEntry((T) targetDoc, (B) newDoc);
                                bNeed = false;
                                break;
                            }
                        }
                    }
                }
                // A match at row 0 is already on top. For a later row, remove followed by add(0)
                // shifts rows 0 to index-1 down by one.
                if (index > 0) {
                    //在筛选的条件前提下调整用新编号的条码在最上面
                    try
                    {
                        targetDocuments.add(0, targetDocuments.remove(index));
                    }
                    catch(Exception ex)
                    {
                    }
                 }
                //没有可合并的分录
                if (bNeed) {
                    //扫描的条码在单据中找不到可合并的分录，是否新增
                    if (!isSelect) {
                        //不允许新增
                        return false;
                    } else {
                        // With an empty target list nothing is added, and the loop moves on to the
                        // next entry. The method can still return true in that case.
                        if (targetDocuments.size() > 0) {
                            BillEntryModel newBill = newDocuments.get(i);
                            // listIterator(size - 1).next() returns the last row. Its clone is the
                            // template used when no search below finds a row, and m then stays -1.
                            BillEntryModel copyOld = (BillEntryModel) targetDocuments.listIterator(targetDocuments.size() - 1).next().clone();
                            int m = -1;//依次从最后一行扫描到第一行
                            double must = 0;
                            // All four searches scan from the last row upward. A later search runs
                            // only when no earlier search found a row (m is still -1).
                            for (int j = targetDocuments.size() - 1; j >= 0; j--) {
                                // The first search prefers the last row of the same material and
                                // auxiliary property that is still short, meaning its FMustQty
                                // exceeds its FQty.
                                if (targetDocuments.get(j).getFMaterialId_FNumber().equals(newBill.getFMaterialId_FNumber()) && Double.doubleToLongBits(targetDocuments.get(j).getFAuxPropId()) == Double.doubleToLongBits(newBill.getFAuxPropId()) && targetDocuments.get(j).getFMustQty() > targetDocuments.get(j).getFQty()) {//物料、辅助属性相同，且数量小于应发数量
                                    m = j;
                                    // The found row's FAllMustQty is moved to the new row. It is
                                    // cleared on the source row just below and set on the copy
                                    // later. Example: a source with 10 ends at 0, and the added
                                    // row gets 10.
                                    must = targetDocuments.get(j).getFAllMustQty();
                                    copyOld = (BillEntryModel) targetDocuments.get(j).clone();
                                    break;
                                }
                            }
                            //查找最后一笔物料、辅助属性相同的分录，取其关需量
                            for (int j = targetDocuments.size() - 1; j >= 0 && m < 0; j--) {
                                // The second search drops the shortfall condition and takes the
                                // last row with the same material and auxiliary property.
                                if (targetDocuments.get(j).getFMaterialId_FNumber().equals(newBill.getFMaterialId_FNumber()) && Double.doubleToLongBits(targetDocuments.get(j).getFAuxPropId()) == Double.doubleToLongBits(newBill.getFAuxPropId())) {
                                    must = targetDocuments.get(j).getFAllMustQty();
                                    copyOld = (BillEntryModel) targetDocuments.get(j).clone();
                                    m = j;
                                    break;
                                }
                            }
                            //查找最后一笔物料相同且数量小于应发数量的分录，取其关需量
                            for (int j = targetDocuments.size() - 1; j >= 0 && m < 0; j--) {
                                // The third and fourth searches ignore the auxiliary property and
                                // match material alone, with and then without the shortfall
                                // condition.
                                if (targetDocuments.get(j).getFMaterialId_FNumber().equals(newBill.getFMaterialId_FNumber()) && targetDocuments.get(j).getFMustQty() > targetDocuments.get(j).getFQty()) {
                                    must = targetDocuments.get(j).getFAllMustQty();
                                    copyOld = (BillEntryModel) targetDocuments.get(j).clone();
                                    m = j;
                                    break;
                                }
                            }
                            //查找最后一笔物料相同的分录，取其关需量
                            for (int j = targetDocuments.size() - 1; j >= 0 && m < 0; j--) {
                                if (targetDocuments.get(j).getFMaterialId_FNumber().equals(newBill.getFMaterialId_FNumber())) {
                                    must = targetDocuments.get(j).getFAllMustQty();
                                    copyOld = (BillEntryModel) targetDocuments.get(j).clone();
                                    m = j;
                                    break;
                                }
                            }
                            //清除关需量
                            if (m >= 0) {
                                if (m <= targetDocuments.size() - 1) {
                                    targetDocuments.get(m).setFAllMustQty(0d);
                                }
                            }

                            //模板为其他物料时，保质期、批号管理、应收数量、库存标记及序列号管理取自扫描分录
                            if (!copyOld.getFMaterialId_FNumber().equals(newBill.getFMaterialId_FNumber())) {
                                copyOld.setFIsKFPeriod(newBill.getFIsKFPeriod());
                                copyOld.setFIsBatchManage(newBill.getFIsBatchManage());
                                copyOld.setFMustQty(newBill.getFMustQty());
                                copyOld.setFIsGetInventory(newBill.isFIsGetInventory());
                                copyOld.setFIsSNManage(newBill.getFIsSNManage());
                            }
                            // The copy keeps the template's remaining fields, such as FMustQty of
                            // the same material, and takes identity, lot, date, stock and serial
                            // data from the scanned entry. FIsNewRow marks it as added, and a
                            // fresh GUID keeps it distinct from the row it was cloned from.
                            copyOld.setFIsNewRow(true);
                            copyOld.setFGuidID(UUID.randomUUID().toString());
                            copyOld.setFAllMustQty(must);
                            // The template's own quantity is discarded. The added row holds only
                            // the scanned quantity.
                            copyOld.setFQty(newBill.getFQty());
                            copyOld.setFMaterialId(newBill.getFMaterialId());
                            copyOld.setFMaterialId_FNumber(newBill.getFMaterialId_FNumber());
                            copyOld.setFMaterialId_FName(newBill.getFMaterialId_FName());
                            copyOld.setFAuxPropId(newBill.getFAuxPropId());
                            copyOld.setFAuxPropId_FNumber(newBill.getFAuxPropId_FNumber());
                            copyOld.setFAuxPropId_FName(newBill.getFAuxPropId_FName());
                            copyOld.setFLot_Text(newBill.getFLot_Text());
                            copyOld.setFProduceDate(newBill.getFProduceDate());
                            copyOld.setFExpiryDate(newBill.getFExpiryDate());
                            copyOld.setFMtoNo(newBill.getFMtoNo());
                            copyOld.setFStockId(newBill.getFStockId());
                            copyOld.setFStockId_FNumber(newBill.getFStockId_FNumber());
                            copyOld.setFStockId_FName(newBill.getFStockId_FName());
                            copyOld.setFStockLocId(newBill.getFStockLocId());
                            copyOld.setFStockLocId_FNumber(newBill.getFStockLocId_FNumber());
                            copyOld.setFStockLocId_FName(newBill.getFStockLocId_FName());
                            copyOld.setFBOXSN(newBill.getFBOXSN());
                            copyOld.setFSNS(newBill.getFSNS());
                            copyOld.setListSN(newBill.getListSN());
                            // The added row goes to the top, where entries later in this batch can
                            // be merged into it.
                            targetDocuments.add(0, (T) copyOld);//新增的条码放最上面
                        }
                    }
                }

            }
            // True covers both merged and newly added entries. The caller can tell them apart only
            // through FIsNewRow on the rows.
            return true;
        } else {
            // dialogListener is cast to Context, so the caller must pass an object that is both the
            // listener and an Android Context. When both checks fail, szMat holds the serial
            // message, because it is set later.
            new AlertDialog((Context) dialogListener, "错误提示", szMat, false, 0xA5, dialogListener).show();
            return false;
        }
    }

    /**
     * Builds a fresh entry from one barcode setting without reading or changing any bill list. It
     * copies material, auxiliary property, lot, dates, stock and location, and gives the entry a
     * new GUID, a zero FAllMustQty and its serial data.
     */
    public BillEntryModel createEntryFromBarCode(BarCodeSetting barCode)
    {
        BillEntryModel targetEntry = new BillEntryModel();
        targetEntry.setFGuidID(UUID.randomUUID().toString());
        targetEntry.setFAllMustQty(0.0);//关需量清0
        // This first value is overwritten a few steps later, once the packing factor is known.
        targetEntry.setFQty(barCode.getFQty());
        targetEntry.setFPackingQty(barCode.getFPackingQty());
        double packingqty = targetEntry.getFPackingQty();
        // A packing factor at or below 1 counts as 1, so the quantity is never scaled down.
        // Example: quantity 3 with factor 12 gives 36, while with factor 0.5 or 0 it stays 3.
        if (packingqty <= 1) packingqty = 1;
        targetEntry.setFQty(targetEntry.getFQty() * packingqty);//数量为条码数量*换算率
        targetEntry.setFMaterialId(barCode.getFMaterialId());
        targetEntry.setFMaterialId_FNumber(barCode.getFMaterialId_FNumber());
        targetEntry.setFMaterialId_FName(barCode.getFMaterialId_FName());
        targetEntry.setFAuxPropId(barCode.getFAuxPropId());
        targetEntry.setFAuxPropId_FNumber(barCode.getFAuxPropId_FNumber());
        targetEntry.setFAuxPropId_FName(barCode.getFAuxPropId_FName());
        targetEntry.setFLot_Text(barCode.getFLot_Text());
        targetEntry.setFIsBatchManage(barCode.getFIsBatchManage());
        targetEntry.setFProduceDate(barCode.getFProduceDate());
        targetEntry.setFExpiryDate(barCode.getFExpiryDate());
        targetEntry.setFIsKFPeriod(barCode.getFIsKFPeriod());
        targetEntry.setFMtoNo(barCode.getFMtoNo());
        targetEntry.setFStockId(barCode.getFStockId());
        targetEntry.setFStockId_FNumber(barCode.getFStockId_FNumber());
        targetEntry.setFStockId_FName(barCode.getFStockId_FName());
        targetEntry.setFStockLocId(barCode.getFStockLocId());
        targetEntry.setFStockLocId_FNumber(barCode.getFStockLocId_FNumber());
        targetEntry.setFStockLocId_FName(barCode.getFStockLocId_FName());

        //序列号单例
        targetEntry.setFSN(barCode.getFSN());
        //序列号多例
        if (barCode.getFSN() != null) {
            if (!barCode.getFSN().equals("")) {
                ArrayList<BillEntrySN> listSN = new ArrayList<>();
                BillEntrySN itemSN = new BillEntrySN();
                // The serial is wrapped in a new StringBuffer, so the list item does not share a
                // buffer with the barcode setting.
                itemSN.setFSN(new StringBuffer(barCode.getFSN()));
                listSN.add(itemSN);
                targetEntry.setListSN(listSN);
            }
        }

        targetEntry.setFIsSNManage(barCode.getFIsSNManage());
        return targetEntry;
    }

    /**
     * Folds newEntry into targetEntry. It adds the quantity, fills target fields that are blank,
     * merges the serial lists, and joins the barcode-sequence, box and serial strings with commas.
     * Changes are made through targetEntry, and newEntry's serial list object can be handed to the
     * target.
     */
    public final void mergeEntry(T targetEntry, B newEntry)
    {
        //合并数量
        targetEntry.setFQty(targetEntry.getFQty() + newEntry.getFQty() * 1);

        // Scan mode -1 replaces the sum just computed. Example: target 3 plus new 2 gives 5, but
        // with FMustQty 8 the row ends at 8.
        if (newEntry.getFScanMode() == -1)//扫描模式为-1时数量取应发数量
        {
            double max = targetEntry.getFMustQty();
            targetEntry.setFQty(max);
        }
        if (newEntry.getFLot_Text() != null) {
            // Fields are only filled, never replaced. A target that already has a different lot
            // keeps its own, and the same fill-if-blank rule holds for date, expiry and MtoNo
            // below.
            if (!newEntry.getFLot_Text().equals("") && targetEntry.getFLot_Text().equals("")) {
                targetEntry.setFLot_Text(newEntry.getFLot_Text());
            }
        }
        if (newEntry.getFAuxPropId_FNumber() != null) {
            // The auxiliary property is taken only when the target has none, meaning its id is 0,
            // and the new entry has both a number and a positive id.
            if (!newEntry.getFAuxPropId_FNumber().equals("") && newEntry.getFAuxPropId() > 0 && targetEntry.getFAuxPropId() == 0) {
                targetEntry.setFAuxPropId(newEntry.getFAuxPropId());
                targetEntry.setFAuxPropId_FNumber(newEntry.getFAuxPropId_FNumber());
                targetEntry.setFAuxPropId_FName(newEntry.getFAuxPropId_FName());
            }
        }
        if (newEntry.getFProduceDate() != null) {
            if (!newEntry.getFProduceDate().equals("") && targetEntry.getFProduceDate().equals("")) {
                targetEntry.setFProduceDate(newEntry.getFProduceDate());
            }
        }
        if (newEntry.getFExpiryDate() != null) {
            if (!newEntry.getFExpiryDate().equals("") && targetEntry.getFExpiryDate().equals("")) {
                targetEntry.setFExpiryDate(newEntry.getFExpiryDate());
            }
        }
        if (newEntry.getFMtoNo() != null) {
            if (!newEntry.getFMtoNo().equals("") && targetEntry.getFMtoNo().equals("")) {
                targetEntry.setFMtoNo(newEntry.getFMtoNo());
            }
        }
        if (newEntry.getFStockId_FNumber() != null) {
            // The stock is copied only when the target has neither a stock id nor a stock number.
            if (!newEntry.getFStockId_FNumber().equals("") && targetEntry.getFStockId() == 0 && targetEntry.getFStockId_FNumber().equals("")) {
                targetEntry.setFStockId(newEntry.getFStockId());
                targetEntry.setFStockId_FNumber(newEntry.getFStockId_FNumber());
                targetEntry.setFStockId_FName(newEntry.getFStockId_FName());
            }
        }
        if (newEntry.getFStockLocId_FNumber() != null) {
            if (!newEntry.getFStockLocId_FNumber().equals("") && targetEntry.getFStockLocId() == 0 && targetEntry.getFStockLocId_FNumber().equals("")) {
                targetEntry.setFStockLocId(newEntry.getFStockLocId());
                targetEntry.setFStockLocId_FNumber(newEntry.getFStockLocId_FNumber());
                targetEntry.setFStockLocId_FName(newEntry.getFStockLocId_FName());
            }
        }

        //check条码序列号
        //序列号单例
        if ((targetEntry.getListSN() == null || targetEntry.getListSN().size() == 0) && newEntry.getListSN() != null) {
            targetEntry.setListSN(newEntry.getListSN());
        }
        //序列号多例
        if (newEntry.getListSN() != null && targetEntry.getListSN() != null) {
            // Walking backwards while inserting at index 0 keeps the new entry's order at the top.
            // Example: new [S1,S2] into [S0] inserts S2 to give [S2,S0], then S1 to give
            // [S1,S2,S0].
            for (int i2 = newEntry.getListSN().size() - 1; i2 >= 0; i2--) {
                boolean b = false;
                String szSN = newEntry.getListSN().get(i2).getFSN().toString();
                // Serial and barcode-sequence text are copied into new StringBuffers for the added
                // item, so the target's list items do not share buffers with the new entry.
                String szSN2ZBD = newEntry.getListSN().get(i2).getFZBD().toString();
                // Blank serials are skipped, and a serial already on the target is not added
                // twice.
                if (!szSN.equals("")) {
                    //查找是否已存在
                    for (BillEntrySN item : targetEntry.getListSN()) {
                        if (item.getFSN().toString().equals(szSN)) {
                            b = true;
                            break;
                        }
                    }
                    if (!b) {
                        BillEntrySN itemSN = new BillEntrySN();
                        itemSN.setFSN(new StringBuffer(szSN));
                        itemSN.setFZBD(new StringBuffer(szSN2ZBD));
                        targetEntry.getListSN().add(0, itemSN);//第一行
                    }
                }
            }
        }
        //条码序号
        if (newEntry.getFZBD() != null && targetEntry.getFZBD() != null) {
            // Values are joined with commas and no leading comma. Example: "" then "7" gives "7",
            // and adding "8" gives "7,8". The join happens only when both buffers exist.
            if (targetEntry.getFZBD().length() == 0) {
                targetEntry.getFZBD().append(newEntry.getFZBD());
            } else {
                targetEntry.getFZBD().append("," + newEntry.getFZBD());
            }
        }

        //箱号
        if (newEntry.getFBOXSN() != null && targetEntry.getFBOXSN() != null) {
            // Box numbers are joined the same way, so repeated merges accumulate one
            // comma-separated list on the row.
            if (targetEntry.getFBOXSN().length() == 0) {
                targetEntry.getFBOXSN().append(newEntry.getFBOXSN());
            } else {
                targetEntry.getFBOXSN().append("," + newEntry.getFBOXSN());
            }
        }

        // The serial string follows the same rule, while the structured serial list is merged
        // separately above.
        if (newEntry.getFSNS() != null && targetEntry.getFSNS() != null) {
            if (targetEntry.getFSNS().length() == 0) {
                targetEntry.getFSNS().append(newEntry.getFSNS());
            } else {
                targetEntry.getFSNS().append("," + newEntry.getFSNS());
            }
        }
    }

    /**
     * Calls mergeBillEntries with the material-presence check on and new rows allowed, so a
     * scanned material absent from the bill fails validation.
     */
    public boolean mergeEntries(AlertDialog.OnDialogButtonClickListener dialogListener,
                                List<T> targetDocuments, List<B> newDocuments) {
        return this.mergeBillEntries(dialogListener,
                targetDocuments,
                newDocuments, true, true);
    }
}
