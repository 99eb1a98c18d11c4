/*
 * Shows one sales-order entry as an editable list row, using the same common bill layout as the
 * delivery entry row. createView sets which action buttons are visible and caches the optional
 * detail rows. bindView may first copy the configured default warehouse and location onto the
 * entry, then builds the warehouse text and toggles the lot, auxiliary property, date and serial
 * rows. Last, it colours the actual quantity by comparing two helper results. onClick passes
 * button clicks to the view-click listener.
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
import com.hj.wms.model.SaleOrderEntry;

public class SaleOrderItemViewHolder extends BaseView<SaleOrderEntry> implements OnClickListener {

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


        // Buttons are found with this holder as their click listener; pick, copy, delete and edit
        // are shown here, and only print is hidden.
        pickButton = (TextView) findView(R.id.btn_pick, this);
        pickButton.setVisibility(View.VISIBLE);
        copyButton = (TextView) findView(R.id.btn_copy, this);
        copyButton.setVisibility(View.VISIBLE);
        deleteButton = (TextView) findView(R.id.btn_delete, this);
        deleteButton.setVisibility(View.VISIBLE);
        printButton = (TextView) findView(R.id.btn_print, this);
        printButton.setVisibility(View.GONE);
        editButton = (TextView) findView(R.id.btn_edit, this);
        editButton.setVisibility(View.VISIBLE);

        // Views are looked up once and reused; bindView only changes their text, colour and
        // visibility.
        seq = (TextView) findView(R.id.tvFSeq);
        materialName = (TextView) findView(R.id.tvFMaterialId_FName);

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
    public void bindView(SaleOrderEntry item) {
        // The bound entry is stored on the holder before the rows are filled.
        data = item;

        // The sequence view is filled from the adapter position with an offset of 1.
        setSumText(position, 1, seq);
        setMaterialNameText(item, materialName);

        materialNumberLayout.setVisibility(View.VISIBLE);
        // The spec row is hidden when the helper returns null or the entry's specification is
        // empty.
        String materialNumberTextView = setMaterialNumberAndSpec(item, materialNumber);
        if (materialNumberTextView == null || item.getFMaterialId_FSpecification().equals("")) {
            specLayout.setVisibility(View.GONE);
        } else {
            specLayout.setVisibility(View.VISIBLE);
            setMaterialSpecText(item, spec);
        }

        // 获取仓库
        if (StringUtils.getString(item.getFStockId_FNumber()).equals("")) {
            // Defaults apply only to an entry with an empty warehouse number, and only when
            // IsAutoSetStock (default false) is on and UserStockFNumber is non-empty.
            Boolean configStock = AppConfig.getBoolean("IsAutoSetStock", false);
            String strStockCode = AppConfig.getString("UserStockFNumber");

            if (configStock && !strStockCode.equals("")) {
                // The configured location is tried only if applying the warehouse returned true,
                // and the result is written back as FIsOpenLocation.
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
        // This runs after the defaults, so a warehouse copied from configuration is included in
        // the label right away.
        String stockStr = appendStockNameFormatted(item, stock);
        // 获取仓位
        if (item.getFStockLocId() > 0) {
            // With a location id above 0, for example 5, the text becomes the warehouse label, two
            // spaces, then the location name; with 0 the location is left out.
            stock = newBuilderConcat(stockStr, "  ");
            stockStr = appendStockLocNameFromModel(item, stock);
        }

        // The lot row is shown only when setTextAndMatchLot returns false after writing the stock
        // text.
        if (!setTextAndMatchLot(stockInfo, stockStr, item, "")) {
            lotLayout.setVisibility(View.VISIBLE);
            setLotText(item, lot);
        } else {
            lotLayout.setVisibility(View.GONE);
        }

        // Each optional row below is shown or hidden on every bind, so a recycled row never keeps
        // the previous entry's state.
        if (item.getFIsAuxProp()) {
            auxPropLayout.setVisibility(View.VISIBLE);
            setAuxPropNameText(item, auxProp);
        } else {
            auxPropLayout.setVisibility(View.GONE);
        }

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
            // Serial rows start from the helper called with "0"; showSnCount runs only when a list
            // comes back and the entry's serial list is not empty.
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
        // Red marks a mismatch between the value returned by setQtyTextAndBits and qtyBits(item),
        // for example 3 against 0; when the two are equal the main colour is used.
        if (setQtyTextAndBits(item, qtyValue) != qtyBits(item)) {
            qtyValue.setTextColor(getResources().getColor(R.color.red));
        } else {
            qtyValue.setTextColor(getResources().getColor(R.color.main_color));
        }
        
    }

    /**
     * The common bill list layout must hold every button and row id that createView looks up.
     */
    public SaleOrderItemViewHolder(Activity activity, ViewGroup parent) {
        super(activity, R.layout.activity_common_bill_list_item, parent);
    }

    @Override
    public void onClick(View v) {
    	// Clicks are dropped when no listener is set; otherwise the listener gets this holder and
    	// the clicked view.
    	if (onViewClickListener != null)
    		onViewClickListener.onViewClick(this, v);
    }
}
