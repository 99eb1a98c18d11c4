/*
 * Shows one editable MisDelivery entry row with action buttons. createView fixes which buttons are
 * visible and caches the detail rows. bindView first may copy the configured default warehouse and
 * location onto the entry, then builds the warehouse text and shows or hides the lot, auxiliary
 * property, date and serial-number rows from the entry's flags and values. Last, it colours the
 * actual quantity red or the main colour by comparing two helper results. Button clicks go to
 * onClick, which passes them on to the view-click listener.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import static app.bill.helper.BillViewHelper.*;
import zuo.biao.library.base.BaseView;
import app.config.AppConfig;
import app.util.StringUtils;
import com.hj.wms.R;
import com.hj.wms.model.MisDeliveryEntry;

public class MisDeliveryViewHolder  extends BaseView<MisDeliveryEntry> implements OnClickListener{

    public LinearLayout materialNumberLayout;
    public TextView materialNumber;
    public LinearLayout specLayout;
    public TextView spec;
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
    public TextView stockInfo;
    public TextView mustQty, mustQtyText;
    public TextView qtyValue, qtyText;

    public TextView pickButton, copyButton, deleteButton, editButton, printButton;
    public TextView seq;
    public TextView materialName;


    @Override
    @SuppressLint("InflateParams")
    public View createView() {
        // Each button is found with this holder as its click listener; on this row pick, copy and
        // print are hidden, while delete and edit stay visible.
        pickButton = (TextView) findView(R.id.btn_pick, this);
        pickButton.setVisibility(View.GONE);
        copyButton = (TextView) findView(R.id.btn_copy, this);
        copyButton.setVisibility(View.GONE);
        deleteButton = (TextView) findView(R.id.btn_delete, this);
        deleteButton.setVisibility(View.VISIBLE);
        printButton = (TextView) findView(R.id.btn_print, this);
        printButton.setVisibility(View.GONE);
        editButton = (TextView) findView(R.id.btn_edit, this);
        editButton.setVisibility(View.VISIBLE);

        seq = (TextView) findView(R.id.tvFSeq);
        materialName = (TextView) findView(R.id.tvFMaterialId_FName);

        // Each optional detail has a layout and a value view, so bindView can hide the whole row
        // with its label.
        materialNumberLayout = (LinearLayout) findView(R.id.llFMaterialId_FNumber);
        materialNumber = (TextView) findView(R.id.tvFMaterialId_FNumber);

        specLayout = (LinearLayout) findView(R.id.llFMaterialId_FSpecification);
        spec = (TextView) findView(R.id.tvFMaterialId_FSpecification);

        auxPropLayout = (LinearLayout) findView(R.id.llFAuxPropId_FName);
        auxProp = (TextView) findView(R.id.tvFAuxPropId_FName);

        lotLayout = (LinearLayout) findView(R.id.llFLot_Text);
        lot = (TextView) findView(R.id.tvFLot_Text);

        produceDateLayout = (LinearLayout) findView(R.id.llFProduceDate);
        produceDate = (TextView) findView(R.id.tvFProduceDate);

        expiryDateLayout = (LinearLayout) findView(R.id.llFExpiryDate);
        expiryDate = (TextView) findView(R.id.tvFExpiryDate);

        snCountLayout = (LinearLayout) findView(R.id.llFSNCount);
        snCount = (TextView) findView(R.id.tvFSNCount);

        stockInfo = (TextView) findView(R.id.tvStocknfo);
        mustQty = (TextView) findView(R.id.tvFMustQty);
        mustQtyText = (TextView) findView(R.id.tvFMustQtyText);
        qtyValue = (TextView) findView(R.id.tvFQty);
        qtyText = (TextView) findView(R.id.tvFQtyText);

        return itemView;
    }

    @Override
    public void bindView(MisDeliveryEntry item) {
        data = item;
        int pos = 1;
        // The sequence view is filled from the adapter position and pos, which is 1.
        setSumText(position, pos, seq);
        setMaterialNameText(item, materialName);

        materialNumberLayout.setVisibility(View.VISIBLE);
        // When the helper returns null, or the specification is empty, the spec row is hidden;
        // otherwise the spec text is written.
        String materialNumberTextView = setMaterialNumberAndSpec(item, materialNumber);
        if (materialNumberTextView == null || item.getFMaterialId_FSpecification().equals("")) {
            specLayout.setVisibility(View.GONE);
        } else {
            specLayout.setVisibility(View.VISIBLE);
            setMaterialSpecText(item, spec);
        }

        // 获取仓库
        if (StringUtils.getString(item.getFStockId_FNumber()).equals("")) {
            // This block runs only when the entry has no warehouse number; with IsAutoSetStock
            // false (its default) or an empty UserStockFNumber, nothing is copied.
            Boolean configStock = AppConfig.getBoolean("IsAutoSetStock", false);
            String strStockCode = AppConfig.getString("UserStockFNumber");

            if (configStock && !strStockCode.equals("")) {
                // The configured warehouse is applied first; only if that returns true is the
                // configured location applied, and the final Boolean becomes the entry's
                // open-location flag.
                Boolean isOpen = setStockIdAndMatchName("UserStockFId", item, "UserStockFNumber", "UserStockFName", "FIsOpenLocation", "1");
                if (isOpen) {
                    isOpen = setStockLocFields("UserStockLocFId", item, "UserStockLocFNumber", "UserStockLocFName", true);
                }
                else {
                    isOpen = false;
                }
                item.setFIsOpenLocation(isOpen);
            }
        }

        // 获取仓库
        StringBuilder stock = newBuilderFrom("仓库:");
        // This runs after the auto-stock block, so a warehouse copied from configuration already
        // appears in this label on the same bind.
        String stockStr = appendStockNameFormatted(item, stock);
        // 获取仓位
        if (item.getFStockLocId() > 0) {
            // A positive location id, for example 12, adds two spaces and the location name after
            // the warehouse; with 0 or less, only the warehouse is shown.
            stock = newBuilderConcat(stockStr, "  ");
            stockStr = appendStockLocNameFromModel(item, stock);
        }

        // The stock text is written to stockInfo; the lot row is shown only when the helper
        // returns false.
        if (!setTextAndMatchLot(stockInfo, stockStr, item, "")) {
            lotLayout.setVisibility(View.VISIBLE);
            setLotText(item, lot);
        } else {
            lotLayout.setVisibility(View.GONE);
        }

        if (item.getFIsAuxProp()) {
            auxPropLayout.setVisibility(View.VISIBLE);
            setAuxPropNameText(item, auxProp);
        } else {
            auxPropLayout.setVisibility(View.GONE);
        }

        // An empty produce date or expiry date hides its row, and the row's visibility is set on
        // every bind so a recycled row never keeps a stale value.
        if (!item.getFProduceDate().equals("")) {
            produceDateLayout.setVisibility(View.VISIBLE);
            setProduceDateText(item, produceDate);
        } else {
            produceDateLayout.setVisibility(View.GONE);
        }

        if (!item.getFExpiryDate().equals("")) {
            expiryDateLayout.setVisibility(View.VISIBLE);
            setExpiryDateText(item, expiryDate);
        } else {
            expiryDateLayout.setVisibility(View.GONE);
        }

        if (item.getFIsSNManage()) {
            snCountLayout.setVisibility(View.VISIBLE);
            // Serial rows start from the helper called with "0"; showSnCount refreshes the count
            // only when the helper returns a list and the entry's serial list is non-empty.
            java.util.ArrayList snTextView = setTextAndGetSnList("0", snCount, item);
            if (snTextView != null && item.getListSN().size() > 0) {
                showSnCount(item, snCount);
            }
        } else {
            snCountLayout.setVisibility(View.GONE);
        }

        mustQtyText.setText("应发数量");
        setMustQtyFormatted(item, mustQty);
        qtyText.setText("实发数量");
        // The actual quantity turns red when the value returned by setQtyTextAndBits differs from
        // qtyBits(item), for example 2 against 0; when the two are equal it uses the main colour.
        if (setQtyTextAndBits(item, qtyValue) != qtyBits(item)) {
            qtyValue.setTextColor(getResources().getColor(R.color.red));
        } else {
            qtyValue.setTextColor(getResources().getColor(R.color.main_color));
        }
        
    }

    /**
     * BaseView inflates the common bill list layout, so every id looked up in createView must
     * exist there.
     */
    public MisDeliveryViewHolder(Activity activity, ViewGroup parent) {
        super(activity, R.layout.activity_common_bill_list_item, parent);
    }

    @Override
    public void onClick(View v) {
    	// When no onViewClickListener is set, button clicks are ignored; otherwise the listener
    	// gets this holder and the clicked view.
    	if (onViewClickListener != null)
    		onViewClickListener.onViewClick(this, v);
    }
}
