/*
 * Shows one transfer-out entry line as an editable row with pick, copy, delete and edit buttons.
 * createView resolves every view and wires the buttons to this holder. bindView then fills
 * material, lot, dates, serial count, source and destination stock and quantities, and hides
 * sections whose data is empty. bindView can also write to the entry: when the entry has no stock
 * and auto-set stock is on in AppConfig, it hands the user's configured stock and location to
 * BillViewHelper for the entry. Button clicks go to onViewClickListener, so the list owner decides
 * what each button does.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.config.AppConfig;
import app.util.StringUtils;

import com.hj.wms.R;
import com.hj.wms.model.TransferOutEntry;

public class TransferOutEntryHolder extends BaseView<TransferOutEntry> implements View.OnClickListener {
    public TextView seq;
    public TextView materialName;
    public LinearLayout materialNumberLayout;
    public TextView materialNumber;
    public LinearLayout materialSpecLayout;
    public TextView materialSpec;
    public LinearLayout auxPropLayout;
    public TextView auxProp;
    public LinearLayout lotLayout;
    public TextView lot;
    public LinearLayout produceDateLayout;
    public TextView produceDate;
    public LinearLayout expiryDateLayout;
    public TextView expiryDate;
    public LinearLayout snCountLayout;
    public TextView snCount;
    public TextView stockOrg;
    public TextView stock;
    public TextView destStockOrg;
    public TextView destStock;
    public TextView mustQty;
    public TextView mustQtyLabel;
    public TextView qty;
    public TextView qtyLabel;
    public TextView pickButton;
    public TextView copyButton;
    public TextView deleteButton;
    public TextView editButton;
    public TextView printButton;

    /**
     * These layouts and dividers are shown or hidden together by bindView, depending on whether
     * the entry has a source bill number.
     */
    public LinearLayout stockOrgLayout;
    public View stockOrgDivider;
    public LinearLayout destStockOrgLayout;
    public View destStockOrgDivider;
    public LinearLayout mustQtyLayout;
    public View mustQtyDivider;

    @Override
    public void bindView(TransferOutEntry tOutEntry) {
        this.data = tOutEntry;
        BillViewHelper.setSumText(this.position, 1, seq);
        BillViewHelper.setMaterialNameText(tOutEntry, materialName);
        // The material number row is always shown. The call below returns a spec text whose only
        // use here is a null test.
        materialNumberLayout.setVisibility(View.VISIBLE);
        String materialSpecText = BillViewHelper.setMaterialNumberAndSpec(tOutEntry, materialNumber);
        // The spec row is hidden when the helper returns null or the entry's specification is an
        // empty string. Otherwise it is shown and filled.
        if (materialSpecText == null || tOutEntry.getFMaterialId_FSpecification().equals("")) {
            materialSpecLayout.setVisibility(View.GONE);
        } else {
            materialSpecLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setMaterialSpecText(tOutEntry, materialSpec);
        }
        String stockNumber = StringUtils.getString(tOutEntry.getFStockId_FNumber());
        // An entry whose stock number is empty after StringUtils.getString counts as having no
        // stock, and only then may it be filled from config.
        if (stockNumber.equals("")) {
            Boolean autoFillUserStock = AppConfig.getBoolean("IsAutoSetStock", false);
            String userFNumber = AppConfig.getString("UserStockFNumber");
            // The stock is auto-filled only when IsAutoSetStock is true (default false) and
            // UserStockFNumber is non-empty. In any other case the entry is left without a stock.
            if (autoFillUserStock && !userFNumber.equals("")) {
                // The helper receives config key names, not values, along with the entry. Its
                // boolean result decides the location step: on false, FIsOpenLocation is forced to
                // false; on true, the flag becomes whatever setStockLocFields returns for the
                // UserStockLoc keys.
                boolean stockOk = BillViewHelper.setStockIdAndMatchName("UserStockFId", tOutEntry,
                        "UserStockFNumber", "UserStockFName",
                        "FIsOpenLocation", "1");
                if (stockOk) {
                    tOutEntry.setFIsOpenLocation(BillViewHelper.setStockLocFields("UserStockLocFId", tOutEntry, "UserStockLocFNumber", "UserStockLocFName", true));
                } else {
                    tOutEntry.setFIsOpenLocation(false);
                }
            }
        }
        // The lot, produce-date and expiry-date rows each show only when their getter is not equal
        // to "". The aux-property row instead follows the entry's FIsAuxProp flag.
        if (!tOutEntry.getFLot_Text().equals("")) {
            lotLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setLotText(tOutEntry, lot);
        } else {
            lotLayout.setVisibility(View.GONE);
        }
        if (tOutEntry.getFIsAuxProp()) {
            auxPropLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setAuxPropNameText(tOutEntry, auxProp);
        } else {
            auxPropLayout.setVisibility(View.GONE);
        }
        if (!tOutEntry.getFProduceDate().equals("")) {
            produceDateLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setProduceDateText(tOutEntry, produceDate);
        } else {
            produceDateLayout.setVisibility(View.GONE);
        }
        if (!tOutEntry.getFExpiryDate().equals("")) {
            expiryDateLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setExpiryDateText(tOutEntry, expiryDate);
        } else {
            expiryDateLayout.setVisibility(View.GONE);
        }
        // For serial-managed entries, setTextAndGetSnList is called with "0" first. showSnCount
        // runs only if that call returns non-null and the entry's SN list holds at least one item.
        // With an empty list, snCount keeps what setTextAndGetSnList wrote.
        if (tOutEntry.getFIsSNManage()) {
            snCountLayout.setVisibility(View.VISIBLE);
            java.util.ArrayList snListText = BillViewHelper.setTextAndGetSnList("0", snCount, tOutEntry);
            if (snListText != null) {
                if (tOutEntry.getListSN().size() > 0) {
                    BillViewHelper.showSnCount(tOutEntry, snCount);
                }
            }
        } else {
            snCountLayout.setVisibility(View.GONE);
        }
        stockOrg.setText(BillViewHelper.newBuilderFrom("调出组织:").append(StringUtils.getString(tOutEntry.getFStockOrgId_FName())).toString());
        // The source stock line starts as "transfer-out warehouse:" plus the stock name. A
        // location is appended only when FStockLocId is above 0, so an id of 0 leaves just the
        // label and the stock name.
        String stockText = BillViewHelper.appendStockNameFormatted(tOutEntry, new StringBuilder().append("调出仓库:"));
        if (tOutEntry.getFStockLocId() > 0) {
            stockText = BillViewHelper.appendStockLocNameFromModel(tOutEntry, BillViewHelper.newBuilderConcat(stockText, "  "));
        }
        stock.setText(stockText);
        destStockOrg.setText(BillViewHelper.newBuilderFrom("调入组织:").append(StringUtils.getString(tOutEntry.getFDestStockOrgId_FName())).toString());
        // For the destination, a location id above 0 adds two spaces and then the location name.
        // For example, with name "Main", location id 3 and location name "A1", the text becomes
        // "调入仓库:Main  A1".
        String destStockText = "调入仓库:" + StringUtils.getString(tOutEntry.getFDestStockId_FName());
        if (tOutEntry.getFDestStockLocId() > 0) {
            StringBuilder destStockBuilder = BillViewHelper.newBuilderConcat(destStockText, "  ");
            destStockBuilder.append(tOutEntry.getFDestStockLocId_FName());
            destStockText = destStockBuilder.toString();
        }
        destStock.setText(destStockText);
        // The labels read "quantity due" and "actual quantity".
        mustQtyLabel.setText("应调数量");
        BillViewHelper.setMustQtyFormatted(tOutEntry, mustQty);
        qtyLabel.setText("实调数量");
        // The shown quantity and the expected quantity are compared as the long values the two
        // helpers return. A mismatch turns qty red, and a match uses main_color.
        long qtyBits = BillViewHelper.setQtyTextAndBits(tOutEntry, qty);
        long expectedQtyBits = BillViewHelper.qtyBits(tOutEntry);
        if (qtyBits != expectedQtyBits) {
            qty.setTextColor(getResources().getColor(R.color.red));
        } else {
            qty.setTextColor(getResources().getColor(R.color.main_color));
        }
        String srcBillNo = tOutEntry.getFSrcBillNo();
        // A null or empty source bill number hides the pick button, both organisation rows, the
        // due-quantity row and their dividers. It also resets qty to main_color, overriding any
        // red set above, because no due quantity is then shown.
        if (srcBillNo == null || srcBillNo.equals("")) {
            pickButton.setVisibility(View.GONE);
            stockOrgLayout.setVisibility(View.GONE);
            stockOrgDivider.setVisibility(View.GONE);
            destStockOrgLayout.setVisibility(View.GONE);
            destStockOrgDivider.setVisibility(View.GONE);
            mustQtyLayout.setVisibility(View.GONE);
            mustQtyDivider.setVisibility(View.GONE);

            qty.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            pickButton.setVisibility(View.VISIBLE);
            stockOrgLayout.setVisibility(View.VISIBLE);
            stockOrgDivider.setVisibility(View.VISIBLE);
            destStockOrgLayout.setVisibility(View.VISIBLE);
            destStockOrgDivider.setVisibility(View.VISIBLE);
            mustQtyLayout.setVisibility(View.VISIBLE);
            mustQtyDivider.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 管理组件
     */
    @Override
    @SuppressLint("InflateParams")
    public View createView() {
        // Each button is looked up with this holder passed along, and onClick forwards their
        // clicks. Print is hidden here. Pick's visibility set here is replaced on each bind
        // according to the source bill number.
        pickButton = findView(R.id.btn_pick, this);
        pickButton.setVisibility(View.VISIBLE);
        copyButton = findView(R.id.btn_copy, this);
        copyButton.setVisibility(View.VISIBLE);
        deleteButton = findView(R.id.btn_delete, this);
        deleteButton.setVisibility(View.VISIBLE);
        printButton = findView(R.id.btn_print, this);
        printButton.setVisibility(View.GONE);
        editButton = findView(R.id.btn_edit, this);
        editButton.setVisibility(View.VISIBLE);

        seq = findView(R.id.tvFSeq);
        materialName = findView(R.id.tvFMaterialId_FName);
        materialNumberLayout = findView(R.id.llFMaterialId_FNumber);
        materialNumber = findView(R.id.tvFMaterialId_FNumber);
        materialSpecLayout = findView(R.id.llFMaterialId_FSpecification);
        materialSpec = findView(R.id.tvFMaterialId_FSpecification);
        auxPropLayout = findView(R.id.llFAuxPropId_FName);
        auxProp = findView(R.id.tvFAuxPropId_FName);
        lotLayout = findView(R.id.llFLot_Text);
        lot = findView(R.id.tvFLot_Text);
        produceDateLayout = findView(R.id.llFProduceDate);
        produceDate = findView(R.id.tvFProduceDate);
        expiryDateLayout = findView(R.id.llFExpiryDate);
        expiryDate = findView(R.id.tvFExpiryDate);
        snCountLayout = findView(R.id.llFSNCount);
        snCount = findView(R.id.tvFSNCount);
        stockOrg = findView(R.id.tvFStockOrgId_FName);
        stock = findView(R.id.tvFStockId_FName);
        destStockOrg = findView(R.id.tvFDestStockOrgId_FName);
        destStock = findView(R.id.tvFDestStockId_FName);
        mustQty = findView(R.id.tvFMustQty);
        mustQtyLabel = findView(R.id.tvFMustQtyText);
        qty = findView(R.id.tvFQty);
        qtyLabel = findView(R.id.tvFQtyText);

        // These rows and their dividers are kept in fields so bindView can toggle them as a group.
        stockOrgLayout = findView(R.id.llFStockOrgId_FName);
        stockOrgDivider = findView(R.id.dhFStockOrgId_FName);
        destStockOrgLayout = findView(R.id.llFDestStockOrgId_FName);
        destStockOrgDivider = findView(R.id.dhFDestStockOrgId_FName);
        mustQtyLayout = findView(R.id.llFMustQtyText);
        mustQtyDivider = findView(R.id.dhFMustQtyText);

        return itemView;
    }

    /**
     * 构造
     */
    public TransferOutEntryHolder(Activity activity, ViewGroup parent) {
        // This holder uses the bill in/out list item layout, which is different from the one the
        // header-row holders use.
        super(activity, R.layout.activity_common_bill_outin_list_item, parent);
    }


    @Override
    public void onClick(View view) {
        // Clicks are dropped while no listener is set. Otherwise the listener gets this holder and
        // the clicked view, so it can tell the buttons apart by id and reach the bound entry.
        if (onViewClickListener != null) {
            onViewClickListener.onViewClick(this, view);
        }
    }
}
