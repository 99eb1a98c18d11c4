/*
 * Merges one list of bill entries (the source list) into another (the target list), changing the
 * target list in place. matchEntries calls matchEntriesWithOptions with both options on. That
 * method can first check that every source material and aux property already exists in the target
 * list, and if not it shows an alert and stops. Otherwise it merges each source entry into the
 * first target row whose lot, produce date, aux property and stock keys match, using mergeInto to
 * add quantities and fill empty fields. Unmatched entries become cloned rows inserted next to a
 * related row. createEntry builds a standalone entry from a BarCodeSetting.
 */
package app.barcode;

import android.content.Context;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.ui.AlertDialog;

import com.hj.wms.model.BarCodeSetting;
import com.hj.wms.model.BillEntryModel;

import java.util.List;
import java.util.UUID;

public class BillEntryMerger<T extends BillEntryModel, B extends BillEntryModel> {
    /**
     * Same as matchEntriesWithOptions with both the material check and the adding of missing rows
     * turned on.
     */
    public boolean matchEntries(AlertDialog.OnDialogButtonClickListener dialogButtonListener, List<T> targetEntries, List<B> sourceEntries) {
        return matchEntriesWithOptions(dialogButtonListener, targetEntries, sourceEntries, true, true);
    }

    /**
     * Returns false if the material check fails or if an entry has no match while addMissingRows
     * is false; otherwise returns true. targetEntries is changed in place by merges and inserts.
     * Source entries are handled in list order, so a row inserted for one source entry can take
     * merges from later entries in the same call.
     */
    public boolean matchEntriesWithOptions(AlertDialog.OnDialogButtonClickListener dialogButtonListener, List<T> targetEntries, List<B> sourceEntries, boolean checkMaterials, boolean addMissingRows) {
        String message = "";
        boolean allMaterialsPresent = true;
        if (checkMaterials) {
            // Every source material (with the same aux property) must already be in the bill
            for (int i = 0; i <= sourceEntries.size() - 1; i++) {
                // Stays false when no target row has both the same material number and the same
                // aux property id.
                boolean found = false;
                for (int j = 0; j <= targetEntries.size() - 1; j++) {
                    // Aux ids are compared through doubleToLongBits, so 0.0 and -0.0 count as
                    // different values.
                    if (sourceEntries.get(i).getFMaterialId_FNumber().equals(targetEntries.get(j).getFMaterialId_FNumber()) && Double.doubleToLongBits(sourceEntries.get(i).getFAuxPropId()) == Double.doubleToLongBits(targetEntries.get(j).getFAuxPropId())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // message collects every missing material, so the dialog names each one.
                    message = message + BillViewHelper.joinTwoStrings(BillViewHelper.newBuilderFrom("当前单据中并没有物料：").append(sourceEntries.get(i).getFMaterialId_FNumber()).append(sourceEntries.get(i).getFMaterialId_FName()).append(" ").append(sourceEntries.get(i).getFAuxPropId_FName()).toString(), ",请确认！");
                    allMaterialsPresent = false;
                }
            }
        }
        if (!allMaterialsPresent) {
            // The listener is cast to Context and is also the dialog's click handler, so the
            // caller must pass an object that is a Context, or the cast throws ClassCastException.
            // The method returns before any merge, so targetEntries stays unchanged.
            new AlertDialog((Context) dialogButtonListener, "错误提示", message, false, 165, dialogButtonListener).show();
            return false;
        }
        // Merge each source entry into the first matching bill row; unmatched entries become new rows
        for (int i = 0; i <= sourceEntries.size() - 1; i++) {
            // For each source entry the target scan restarts at index 0, so the first matching row
            // in list order gets the quantity.
            B sourceEntry = sourceEntries.get(i);
            boolean matched = false;
            int j = 0;
            while (true) {
                if (j > targetEntries.size() - 1) {
                    break;
                }
                T targetEntry = targetEntries.get(j);
                // When lot, produce date and aux property are set on both sides, the else branch
                // requires all of them to match. Otherwise matching falls back by key: lot plus
                // aux, then produce date plus aux, then aux alone (an aux of 0 is "none" and
                // matches 0).
                if (targetEntry.getFLot_Text().equals("") || sourceEntry.getFLot_Text().equals("") || targetEntry.getFProduceDate().equals("") || sourceEntry.getFProduceDate().equals("") || targetEntry.getFAuxPropId() <= 0 || sourceEntry.getFAuxPropId() <= 0) {
                    // Each key branch tries three stock rules on the same target row, in order.
                    // First, the target has a stock and the stocks agree (or the source has none),
                    // with locations compatible. Second, the target has no stock but the source
                    // does. Third, neither side has a stock. An aux id below 0 on either side
                    // fails all three guards, so such an entry never matches here and goes to the
                    // missing-row path.
                    if (!targetEntry.getFLot_Text().equals("") && !sourceEntry.getFLot_Text().equals("") && targetEntry.getFAuxPropId() >= 0 && sourceEntry.getFAuxPropId() >= 0) {
                        if (targetEntry.getFMaterialId_FNumber().equals(sourceEntry.getFMaterialId_FNumber()) && targetEntry.getFLot_Text().equals(sourceEntry.getFLot_Text()) && Double.doubleToLongBits(targetEntry.getFAuxPropId()) == Double.doubleToLongBits(sourceEntry.getFAuxPropId()) && Double.doubleToLongBits(targetEntry.getFStockId()) > 0 && (Double.doubleToLongBits(targetEntry.getFStockId()) == Double.doubleToLongBits(sourceEntry.getFStockId()) || sourceEntry.getFStockId() == 0) && (targetEntry.getFStockLocId() == 0 || Double.doubleToLongBits(targetEntry.getFStockLocId()) == Double.doubleToLongBits(sourceEntry.getFStockLocId()) || sourceEntry.getFStockLocId() == 0)) {
                            mergeInto(targetEntry, sourceEntry);
                            matched = true;
                            break;
                        }
                        // Target quantity is reset before merging, so the row takes the source
                        // quantity instead of adding to it. Example: target stock 0 with qty 5,
                        // source stock 3 with qty 2: the qty goes 5 → 0 → 2.
                        if (targetEntry.getFMaterialId_FNumber().equals(sourceEntry.getFMaterialId_FNumber()) && targetEntry.getFLot_Text().equals(sourceEntry.getFLot_Text()) && Double.doubleToLongBits(targetEntry.getFAuxPropId()) == Double.doubleToLongBits(sourceEntry.getFAuxPropId()) && Double.doubleToLongBits(targetEntry.getFStockId()) == 0 && Double.doubleToLongBits(sourceEntry.getFStockId()) > 0) {
                            targetEntry.setFQty(0.0);
                            mergeInto(targetEntry, sourceEntry);
                            matched = true;
                            break;
                        }
                        // With no stock on either side, quantities simply add, e.g. 5 + 2 = 7.
                        if (targetEntry.getFMaterialId_FNumber().equals(sourceEntry.getFMaterialId_FNumber()) && targetEntry.getFLot_Text().equals(sourceEntry.getFLot_Text()) && Double.doubleToLongBits(targetEntry.getFAuxPropId()) == Double.doubleToLongBits(sourceEntry.getFAuxPropId()) && Double.doubleToLongBits(targetEntry.getFStockId()) == 0 && Double.doubleToLongBits(sourceEntry.getFStockId()) == 0) {
                            mergeInto(targetEntry, sourceEntry);
                            matched = true;
                            break;
                        }
                    } else if (!targetEntry.getFProduceDate().equals("") && !sourceEntry.getFProduceDate().equals("") && targetEntry.getFAuxPropId() >= 0 && sourceEntry.getFAuxPropId() >= 0) {
                        if (targetEntry.getFMaterialId_FNumber().equals(sourceEntry.getFMaterialId_FNumber()) && targetEntry.getFProduceDate().equals(sourceEntry.getFProduceDate()) && Double.doubleToLongBits(targetEntry.getFAuxPropId()) == Double.doubleToLongBits(sourceEntry.getFAuxPropId()) && Double.doubleToLongBits(targetEntry.getFStockId()) > 0 && (Double.doubleToLongBits(targetEntry.getFStockId()) == Double.doubleToLongBits(sourceEntry.getFStockId()) || sourceEntry.getFStockId() == 0) && (targetEntry.getFStockLocId() == 0 || Double.doubleToLongBits(targetEntry.getFStockLocId()) == Double.doubleToLongBits(sourceEntry.getFStockLocId()) || sourceEntry.getFStockLocId() == 0)) {
                            mergeInto(targetEntry, sourceEntry);
                            matched = true;
                            break;
                        }
                        if (targetEntry.getFMaterialId_FNumber().equals(sourceEntry.getFMaterialId_FNumber()) && targetEntry.getFProduceDate().equals(sourceEntry.getFProduceDate()) && Double.doubleToLongBits(targetEntry.getFAuxPropId()) == Double.doubleToLongBits(sourceEntry.getFAuxPropId()) && Double.doubleToLongBits(targetEntry.getFStockId()) == 0 && Double.doubleToLongBits(sourceEntry.getFStockId()) > 0) {
                            targetEntry.setFQty(0.0);
                            mergeInto(targetEntry, sourceEntry);
                            matched = true;
                            break;
                        }
                        if (targetEntry.getFMaterialId_FNumber().equals(sourceEntry.getFMaterialId_FNumber()) && targetEntry.getFProduceDate().equals(sourceEntry.getFProduceDate()) && Double.doubleToLongBits(targetEntry.getFAuxPropId()) == Double.doubleToLongBits(sourceEntry.getFAuxPropId()) && Double.doubleToLongBits(targetEntry.getFStockId()) == 0 && Double.doubleToLongBits(sourceEntry.getFStockId()) == 0) {
                            mergeInto(targetEntry, sourceEntry);
                            matched = true;
                            break;
                        }
                    } else if (targetEntry.getFAuxPropId() >= 0 && sourceEntry.getFAuxPropId() >= 0) {
                        if (targetEntry.getFMaterialId_FNumber().equals(sourceEntry.getFMaterialId_FNumber()) && Double.doubleToLongBits(targetEntry.getFAuxPropId()) == Double.doubleToLongBits(sourceEntry.getFAuxPropId()) && Double.doubleToLongBits(targetEntry.getFStockId()) > 0 && (Double.doubleToLongBits(targetEntry.getFStockId()) == Double.doubleToLongBits(sourceEntry.getFStockId()) || sourceEntry.getFStockId() == 0) && (targetEntry.getFStockLocId() == 0 || Double.doubleToLongBits(targetEntry.getFStockLocId()) == Double.doubleToLongBits(sourceEntry.getFStockLocId()) || sourceEntry.getFStockLocId() == 0)) {
                            mergeInto(targetEntry, sourceEntry);
                            matched = true;
                            break;
                        }
                        if (targetEntry.getFMaterialId_FNumber().equals(sourceEntry.getFMaterialId_FNumber()) && Double.doubleToLongBits(targetEntry.getFAuxPropId()) == Double.doubleToLongBits(sourceEntry.getFAuxPropId()) && Double.doubleToLongBits(targetEntry.getFStockId()) == 0 && Double.doubleToLongBits(sourceEntry.getFStockId()) > 0) {
                            targetEntry.setFQty(0.0);
                            mergeInto(targetEntry, sourceEntry);
                            matched = true;
                            break;
                        }
                        if (targetEntry.getFMaterialId_FNumber().equals(sourceEntry.getFMaterialId_FNumber()) && Double.doubleToLongBits(targetEntry.getFAuxPropId()) == Double.doubleToLongBits(sourceEntry.getFAuxPropId()) && Double.doubleToLongBits(targetEntry.getFStockId()) == 0 && Double.doubleToLongBits(sourceEntry.getFStockId()) == 0) {
                            mergeInto(targetEntry, sourceEntry);
                            matched = true;
                            break;
                        }
                    }
                } else {
                    // Strict branch, where both sides have lot, produce date and a positive aux
                    // id. All four keys must be equal before the stock rules apply.
                    if (targetEntry.getFMaterialId_FNumber().equals(sourceEntry.getFMaterialId_FNumber()) && targetEntry.getFLot_Text().equals(sourceEntry.getFLot_Text()) && targetEntry.getFProduceDate().equals(sourceEntry.getFProduceDate()) && Double.doubleToLongBits(targetEntry.getFAuxPropId()) == Double.doubleToLongBits(sourceEntry.getFAuxPropId()) && Double.doubleToLongBits(targetEntry.getFStockId()) > 0 && (Double.doubleToLongBits(targetEntry.getFStockId()) == Double.doubleToLongBits(sourceEntry.getFStockId()) || sourceEntry.getFStockId() == 0) && (targetEntry.getFStockLocId() == 0 || Double.doubleToLongBits(targetEntry.getFStockLocId()) == Double.doubleToLongBits(sourceEntry.getFStockLocId()) || sourceEntry.getFStockLocId() == 0)) {
                        mergeInto(targetEntry, sourceEntry);
                        matched = true;
                        break;
                    }
                    // As in the fallback branches, a stockless target row is overwritten by, not
                    // added to, a source that has a stock.
                    if (targetEntry.getFMaterialId_FNumber().equals(sourceEntry.getFMaterialId_FNumber()) && targetEntry.getFLot_Text().equals(sourceEntry.getFLot_Text()) && targetEntry.getFProduceDate().equals(sourceEntry.getFProduceDate()) && Double.doubleToLongBits(targetEntry.getFAuxPropId()) == Double.doubleToLongBits(sourceEntry.getFAuxPropId()) && Double.doubleToLongBits(targetEntry.getFStockId()) == 0 && Double.doubleToLongBits(sourceEntry.getFStockId()) > 0) {
                        targetEntry.setFQty(0.0);
                        mergeInto(targetEntry, sourceEntry);
                        matched = true;
                        break;
                    }
                    if (targetEntry.getFMaterialId_FNumber().equals(sourceEntry.getFMaterialId_FNumber()) && targetEntry.getFLot_Text().equals(sourceEntry.getFLot_Text()) && targetEntry.getFProduceDate().equals(sourceEntry.getFProduceDate()) && Double.doubleToLongBits(targetEntry.getFAuxPropId()) == Double.doubleToLongBits(sourceEntry.getFAuxPropId()) && Double.doubleToLongBits(targetEntry.getFStockId()) == 0 && Double.doubleToLongBits(sourceEntry.getFStockId()) == 0) {
                        mergeInto(targetEntry, sourceEntry);
                        matched = true;
                        break;
                    }
                }
                j++;
            }
            // An unmatched entry either aborts the call or becomes a new row.
            if (!matched) {
                // Source entries before this one have already been merged into targetEntries, and
                // those changes stay in place when false is returned here.
                if (!addMissingRows) {
                    return false;
                }
                // With an empty target list the unmatched entry is skipped, nothing is inserted,
                // and the method can still return true.
                if (targetEntries.size() > 0) {
                    // Before any pass runs, the clone defaults to the row returned by
                    // BillViewHelper.listFromEnd, and the insert position defaults to the end of
                    // the list.
                    B entry = sourceEntries.get(i);
                    // Choose the row to copy and the position after which the new row is inserted
                    BillEntryModel clone = (BillEntryModel) ((BillEntryModel) BillViewHelper.listFromEnd(targetEntries, 1)).clone();
                    int size = targetEntries.size();
                    boolean picked = false;
                    // Each pass searches from the end. A later pass runs only when no earlier
                    // pass found a row, and the new row goes right after
                    // the chosen row.
                    for (int k = targetEntries.size() - 1; k >= 0; k--) {
                        // Pass 1 looks for a row with the same material and aux id whose
                        // must-quantity is still above its quantity. Example: with rows [A aux1
                        // must 10 qty 10, A aux1 must 10 qty 4, B], scanning from the end skips B
                        // and picks index 1, so the new row goes in at index 2.
                        if (targetEntries.get(k).getFMaterialId_FNumber().equals(entry.getFMaterialId_FNumber()) && Double.doubleToLongBits(targetEntries.get(k).getFAuxPropId()) == Double.doubleToLongBits(entry.getFAuxPropId()) && targetEntries.get(k).getFMustQty() > targetEntries.get(k).getFQty()) {
                            clone = (BillEntryModel) targetEntries.get(k).clone();
                            size = k + 1;
                            picked = true;
                            break;
                        }
                    }
                    // Pass 2 drops the shortfall test and matches only on material and aux id.
                    // When the material check has passed, some row always satisfies this pass.
                    for (int k = targetEntries.size() - 1; k >= 0 && !picked; k--) {
                        if (targetEntries.get(k).getFMaterialId_FNumber().equals(entry.getFMaterialId_FNumber()) && Double.doubleToLongBits(targetEntries.get(k).getFAuxPropId()) == Double.doubleToLongBits(entry.getFAuxPropId())) {
                            clone = (BillEntryModel) targetEntries.get(k).clone();
                            size = k + 1;
                            picked = true;
                            break;
                        }
                    }
                    // Pass 3 ignores the aux id and looks for a row with the same material that is
                    // still short of its must-quantity.
                    for (int k = targetEntries.size() - 1; k >= 0 && !picked; k--) {
                        if (targetEntries.get(k).getFMaterialId_FNumber().equals(entry.getFMaterialId_FNumber()) && targetEntries.get(k).getFMustQty() > targetEntries.get(k).getFQty()) {
                            clone = (BillEntryModel) targetEntries.get(k).clone();
                            size = k + 1;
                            picked = true;
                            break;
                        }
                    }
                    // Pass 4 matches on material alone. It does not set picked because no later
                    // pass follows it.
                    for (int k = targetEntries.size() - 1; k >= 0 && !picked; k--) {
                        if (targetEntries.get(k).getFMaterialId_FNumber().equals(entry.getFMaterialId_FNumber())) {
                            clone = (BillEntryModel) targetEntries.get(k).clone();
                            size = k + 1;
                            break;
                        }
                    }
                    // The clone keeps the chosen row's other fields, such as its must-quantity. It
                    // gets a fresh GUID, an all-must quantity of 0, and the source's quantity,
                    // material, aux, lot, dates, MTO number, stock and location.
                    clone.setFIsNewRow(true);
                    clone.setFGuidID(UUID.randomUUID().toString());
                    clone.setFAllMustQty(0.0);
                    clone.setFQty(entry.getFQty());
                    clone.setFMaterialId(entry.getFMaterialId());
                    clone.setFMaterialId_FNumber(entry.getFMaterialId_FNumber());
                    clone.setFMaterialId_FName(entry.getFMaterialId_FName());
                    clone.setFAuxPropId(entry.getFAuxPropId());
                    clone.setFAuxPropId_FNumber(entry.getFAuxPropId_FNumber());
                    clone.setFAuxPropId_FName(entry.getFAuxPropId_FName());
                    clone.setFLot_Text(entry.getFLot_Text());
                    clone.setFProduceDate(entry.getFProduceDate());
                    clone.setFExpiryDate(entry.getFExpiryDate());
                    clone.setFMtoNo(entry.getFMtoNo());
                    clone.setFStockId(entry.getFStockId());
                    clone.setFStockId_FNumber(entry.getFStockId_FNumber());
                    clone.setFStockId_FName(entry.getFStockId_FName());
                    clone.setFStockLocId(entry.getFStockLocId());
                    clone.setFStockLocId_FNumber(entry.getFStockLocId_FNumber());
                    clone.setFStockLocId_FName(entry.getFStockLocId_FName());
                    ((List) targetEntries).add(size, clone);
                }
            }
        }
        // Every source entry was either merged or handled by the missing-row path.
        return true;
    }

    /**
     * Builds a new entry and does not add it to any list. Its quantity is the setting's quantity
     * times the packing quantity.
     */
    public BillEntryModel createEntry(BarCodeSetting barCodeSetting) {
        BillEntryModel billEntryModel = new BillEntryModel();
        billEntryModel.setFGuidID(UUID.randomUUID().toString());
        billEntryModel.setFAllMustQty(0.0);
        billEntryModel.setFQty(barCodeSetting.getFQty());
        billEntryModel.setFPackingQty(barCodeSetting.getFPackingQty());
        // Packing quantities at or below 1 count as 1 in the product, while the stored FPackingQty
        // keeps the raw value. Example: qty 3 with packing 12 gives 36; qty 3 with packing 0 gives
        // 3.
        double fPackingQty = billEntryModel.getFPackingQty();
        if (fPackingQty <= 1.0d) {
            fPackingQty = 1.0d;
        }
        billEntryModel.setFQty(billEntryModel.getFQty() * fPackingQty);
        billEntryModel.setFMaterialId(barCodeSetting.getFMaterialId());
        billEntryModel.setFMaterialId_FNumber(barCodeSetting.getFMaterialId_FNumber());
        billEntryModel.setFMaterialId_FName(barCodeSetting.getFMaterialId_FName());
        billEntryModel.setFAuxPropId(barCodeSetting.getFAuxPropId());
        billEntryModel.setFAuxPropId_FNumber(barCodeSetting.getFAuxPropId_FNumber());
        billEntryModel.setFAuxPropId_FName(barCodeSetting.getFAuxPropId_FName());
        billEntryModel.setFLot_Text(barCodeSetting.getFLot_Text());
        billEntryModel.setFIsBatchManage(barCodeSetting.getFIsBatchManage());
        billEntryModel.setFProduceDate(barCodeSetting.getFProduceDate());
        billEntryModel.setFExpiryDate(barCodeSetting.getFExpiryDate());
        billEntryModel.setFIsKFPeriod(barCodeSetting.getFIsKFPeriod());
        billEntryModel.setFMtoNo(barCodeSetting.getFMtoNo());
        billEntryModel.setFStockId(barCodeSetting.getFStockId());
        billEntryModel.setFStockId_FNumber(barCodeSetting.getFStockId_FNumber());
        billEntryModel.setFStockId_FName(barCodeSetting.getFStockId_FName());
        billEntryModel.setFStockLocId(barCodeSetting.getFStockLocId());
        billEntryModel.setFStockLocId_FNumber(barCodeSetting.getFStockLocId_FNumber());
        billEntryModel.setFStockLocId_FName(barCodeSetting.getFStockLocId_FName());
        return billEntryModel;
    }

    /**
     * Adds model2's quantity to model1. It then copies each of model2's lot, aux, produce date,
     * expiry date, MTO number, stock and location into model1 only where model1's value is empty
     * and model2's is not. model1's string fields are called with equals directly, so they must be
     * non-null.
     */
    public final void mergeInto(T model1, B model2) {
        model1.setFQty(model1.getFQty() + (model2.getFQty() * 1.0d));
        if (model2.getFLot_Text() != null && !model2.getFLot_Text().equals("") && model1.getFLot_Text().equals("")) {
            model1.setFLot_Text(model2.getFLot_Text());
        }
        // The aux property is copied only when model1 has no aux id (0) and model2 has a positive
        // id with a non-empty number. Id, number and name move together.
        if (model2.getFAuxPropId_FNumber() != null && !model2.getFAuxPropId_FNumber().equals("") && model2.getFAuxPropId() > 0 && model1.getFAuxPropId() == 0) {
            model1.setFAuxPropId(model2.getFAuxPropId());
            model1.setFAuxPropId_FNumber(model2.getFAuxPropId_FNumber());
            model1.setFAuxPropId_FName(model2.getFAuxPropId_FName());
        }
        if (model2.getFProduceDate() != null && !model2.getFProduceDate().equals("") && model1.getFProduceDate().equals("")) {
            model1.setFProduceDate(model2.getFProduceDate());
        }
        if (model2.getFExpiryDate() != null && !model2.getFExpiryDate().equals("") && model1.getFExpiryDate().equals("")) {
            model1.setFExpiryDate(model2.getFExpiryDate());
        }
        if (model2.getFMtoNo() != null && !model2.getFMtoNo().equals("") && model1.getFMtoNo().equals("")) {
            model1.setFMtoNo(model2.getFMtoNo());
        }
        // The stock is taken only when model1 has both a zero stock id and an empty stock number.
        // Id, number and name are copied together.
        if (model2.getFStockId_FNumber() != null && !model2.getFStockId_FNumber().equals("") && model1.getFStockId() == 0 && model1.getFStockId_FNumber().equals("")) {
            model1.setFStockId(model2.getFStockId());
            model1.setFStockId_FNumber(model2.getFStockId_FNumber());
            model1.setFStockId_FName(model2.getFStockId_FName());
        }
        // Mirrors the stock rule for the location, written as an early return. Any non-empty
        // location on model1 is kept.
        if (model2.getFStockLocId_FNumber() == null || model2.getFStockLocId_FNumber().equals("") || model1.getFStockLocId() != 0 || !model1.getFStockLocId_FNumber().equals("")) {
            return;
        }
        model1.setFStockLocId(model2.getFStockLocId());
        model1.setFStockLocId_FNumber(model2.getFStockLocId_FNumber());
        model1.setFStockLocId_FName(model2.getFStockLocId_FName());
    }
}
