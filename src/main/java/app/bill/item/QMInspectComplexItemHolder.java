/*
 * Renders one quality-inspection entry as a list card with an edit button and an item-detail
 * button, both routed through onClick to the listener held by BaseView. createView caches the
 * card's views and fetches the two buttons with this holder as listener. bindView then fills the
 * views, showing or hiding the optional rows for each entry. bindView also writes to the entry
 * itself: when the entry has no stock and auto-fill is configured, it applies the user's default
 * stock and location and records whether location is open.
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
import com.hj.wms.model.QMInspectEntry;

public class QMInspectComplexItemHolder extends BaseView<QMInspectEntry> implements View.OnClickListener {

    public TextView seqText;
    public TextView materialNameText;
    public TextView materialNumberText;
    public LinearLayout materialNumberLayout;
    public TextView auxPropText;
    public LinearLayout auxPropLayout;
    public TextView lotText;
    public LinearLayout lotLayout;
    public TextView produceDateText;
    public LinearLayout produceDateLayout;
    public TextView expiryDateText;
    public LinearLayout expiryDateLayout;
    public TextView snCountText;
    public LinearLayout snCountLayout;

    public TextView resultText;
    public LinearLayout resultLayout;
    public TextView inspectQtyLabel;
    public TextView inspectQtyText;
    public TextView qualifiedQtyLabel;
    public TextView qualifiedQtyText;
    public TextView unqualifiedQtyLabel;
    public TextView unqualifiedQtyText;
    public TextView editButton;
    public TextView itemDetailButton;

    public QMInspectComplexItemHolder(Activity context, ViewGroup parent) {
        super(context, R.layout.activity_qminspect_complex_bill_list_item, parent);
    }

    @Override
    public void bindView(QMInspectEntry entry) {
        this.data = entry;
        BillViewHelper.setSumText(this.position, 1, this.seqText);
        BillViewHelper.setMaterialNameText(entry, this.materialNameText);

        materialNumberLayout.setVisibility(View.VISIBLE);
        materialNumberText.setText(StringUtils.getString(entry.getFMaterialId_FNumber()));

        // fill in the user's default stock when the entry has none
        String stockNumber = StringUtils.getString(entry.getFStockId_FNumber());
        // Only an entry without a stock number is touched; an entry that already has a stock keeps
        // it, and the config is not read.
        if (stockNumber.equals("")) {
            Boolean isAutoSetStock = AppConfig.getBoolean("IsAutoSetStock", false);
            String userStockFNumber = AppConfig.getString("UserStockFNumber");
            // Both the IsAutoSetStock flag and a non-empty default stock number are required; if
            // either is missing, the entry stays without a stock.
            if (isAutoSetStock && !userStockFNumber.equals("")) {
                Boolean isOpenLocation = BillViewHelper.setStockIdAndMatchName("UserStockFId", entry,
                        "UserStockFNumber", "UserStockFName", "FIsOpenLocation", "1");
                // The location step runs only when the stock step returns true, and its own return
                // value then replaces the flag.
                if (isOpenLocation) {
                    isOpenLocation = BillViewHelper.setStockLocFields(
                            "UserStockLocFId", entry, "UserStockLocFNumber", "UserStockLocFName", true);
                }
                // The final flag is stored on the entry, so binding changes the model object, not
                // only the view.
                entry.setFIsOpenLocation(isOpenLocation);
            }
        }

        // The detail button appears only when the entry has at least one item detail; a null list
        // counts as empty.
        if (entry.getListFItemDetail() == null || entry.getListFItemDetail().size() == 0) {
            itemDetailButton.setVisibility(View.GONE);
        } else {
            itemDetailButton.setVisibility(View.VISIBLE);
        }

        // Each optional row sets its visibility in both branches, so a holder that is bound again
        // never keeps the previous entry's row state.
        if (!entry.getFLot_Text().equals("")) {
            this.lotLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setLotText(entry, lotText);
        } else {
            this.lotLayout.setVisibility(View.GONE);
        }
        if (entry.getFIsAuxProp()) {
            this.auxPropLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setAuxPropNameText(entry, auxPropText);
        } else {
            this.auxPropLayout.setVisibility(View.GONE);
        }

        if (!entry.getFProduceDate().equals("")) {
            this.produceDateLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setProduceDateText(entry, this.produceDateText);
        } else {
            this.produceDateLayout.setVisibility(View.GONE);
        }
        if (!entry.getFExpiryDate().equals("")) {
            this.expiryDateLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setExpiryDateText(entry, this.expiryDateText);
        } else {
            this.expiryDateLayout.setVisibility(View.GONE);
        }
        // For serial-number-managed materials, the count shown is the size of the policy detail
        // list; for example, three entries in that list show 3.
        if (entry.getFIsSNManage()) {
            this.snCountLayout.setVisibility(View.VISIBLE);
            this.snCountText.setText(StringUtils.formatInteger(entry.getListPolicyDetail().size()));
        } else {
            this.snCountLayout.setVisibility(View.GONE);
        }
        this.resultText.setText(StringUtils.getString(entry.getFInspectResult_Name()));
        this.resultLayout.setVisibility(View.VISIBLE);

        // The quantity views reuse the layout's generic ids (tvFMustQty, tvFQty), so their labels
        // are set here to the inspection, qualified and unqualified wording.
        this.inspectQtyLabel.setText("检验数量");
        this.inspectQtyText.setText(StringUtils.formatNumber(entry.getFInspectQty()));
        this.qualifiedQtyLabel.setText("合格数量");
        this.qualifiedQtyText.setText(StringUtils.formatNumber(entry.getFQualifiedQty()));
        this.unqualifiedQtyLabel.setText("不合格数量");
        this.unqualifiedQtyText.setText(StringUtils.formatNumber(entry.getFUnqualifiedQty()));
        // Any unqualified quantity above zero turns red; zero or less resets the main colour, so a
        // rebound card drops an earlier red.
        if (entry.getFUnqualifiedQty() > 0) {
            this.unqualifiedQtyText.setTextColor(getResources().getColor(R.color.red));
        } else {
            this.unqualifiedQtyText.setTextColor(getResources().getColor(R.color.main_color));
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView() {
        // Both buttons are fetched with this holder as listener, so their clicks reach onClick
        // below.
        this.editButton = (TextView) findView(R.id.btn_edit, this);
        this.editButton.setVisibility(View.VISIBLE);
        this.itemDetailButton = (TextView) findView(R.id.btn_ItemDetail, this);
        // Made visible here, but bindView hides the detail button again for entries that have no
        // item details.
        this.itemDetailButton.setVisibility(View.VISIBLE);
        this.seqText = (TextView) findView(R.id.tvFSeq);
        this.materialNameText = (TextView) findView(R.id.tvFMaterialId_FName);
        this.materialNumberLayout = (LinearLayout) findView(R.id.llFMaterialId_FNumber);
        this.materialNumberText = (TextView) findView(R.id.tvFMaterialId_FNumber);
        this.auxPropLayout = (LinearLayout) findView(R.id.llFAuxPropId_FName);
        this.auxPropText = (TextView) findView(R.id.tvFAuxPropId_FName);
        this.lotLayout = (LinearLayout) findView(R.id.llFLot_Text);
        this.lotText = (TextView) findView(R.id.tvFLot_Text);
        this.produceDateLayout = (LinearLayout) findView(R.id.llFProduceDate);
        this.produceDateText = (TextView) findView(R.id.tvFProduceDate);
        this.expiryDateLayout = (LinearLayout) findView(R.id.llFExpiryDate);
        this.expiryDateText = (TextView) findView(R.id.tvFExpiryDate);
        this.snCountLayout = (LinearLayout) findView(R.id.llFSNCount);
        this.snCountText = (TextView) findView(R.id.tvFSNCount);
        this.resultLayout = (LinearLayout) findView(R.id.llResult);
        this.resultText = (TextView) findView(R.id.tvResult);
        this.inspectQtyText = (TextView) findView(R.id.tvFMustQty);
        this.inspectQtyLabel = (TextView) findView(R.id.tvFMustQtyText);
        this.qualifiedQtyText = (TextView) findView(R.id.tvFQty);
        this.qualifiedQtyLabel = (TextView) findView(R.id.tvFQtyText);
        this.unqualifiedQtyText = (TextView) findView(R.id.tvFUnqualifiedQty);
        this.unqualifiedQtyLabel = (TextView) findView(R.id.tvFUnqualifiedQtyText);
        return itemView;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are dropped. Both the holder and the clicked view are
        // passed, so the receiver can tell which button was pressed and read this holder's data.
        if (null != onViewClickListener) {
            onViewClickListener.onViewClick(this, v);
        }
    }


}
