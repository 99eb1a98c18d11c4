/*
 * Renders one PrdppbomEntry as a card in the shared bill list layout. The card shows material
 * name, number, specification, stock and location, lot, auxiliary property, dates, serial count
 * and quantity, and offers pick, copy, print and edit buttons. createView finds each view once and
 * stores it in a field. bindView needs those fields; it decides for each entry which optional rows
 * are visible and fills them through BillViewHelper. When the entry has no stock number and
 * AppConfig enables automatic stock, bindView also writes the configured stock and location into
 * the entry itself. Button clicks go to the host through onViewClickListener.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hj.wms.R;
import com.hj.wms.model.PrdppbomEntry;
import java.util.ArrayList;
import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.config.AppConfig;
import app.util.StringUtils;

/**
 * 生产投料单据(物料清单)
 */
public class PrdppbomFeedEntryItem extends BaseView<PrdppbomEntry> implements
        View.OnClickListener {

    // [Field]
    public TextView seqView;
    /**
     * createView fills these from activity_common_bill_list_item; each optional value sits in a
     * LinearLayout row that bindView shows or hides.
     */
    public TextView materialNameView;
    public LinearLayout materialNumberLayout;
    public TextView materialNumberView;
    public LinearLayout specLayout;
    public TextView specView;
    public LinearLayout auxPropLayout;
    public TextView auxPropView;
    public LinearLayout lotLayout;
    public TextView lotView;
    public LinearLayout produceDateLayout;
    public TextView produceDateView;
    public LinearLayout expiryDateLayout;
    public TextView expiryDateView;
    public LinearLayout snCountLayout;
    public TextView snCountView;
    //仓库信息，仓位，仓库
    public TextView stockInfoView;
    public LinearLayout mustQtyLayout;
    public View mustQtyDividerView;
    public TextView mustQtyView;
    public TextView mustQtyTextView;
    public TextView qtyView;
    public TextView qtyTextView;
    public TextView pickButton;
    public TextView copyButton;
    public TextView deleteButton;
    public TextView editButton;
    public TextView printButton;

    public PrdppbomFeedEntryItem(Activity activity, ViewGroup viewGroup) {
        super(activity, R.layout.activity_common_bill_list_item, viewGroup);
    }

    @Override
    public void bindView(PrdppbomEntry entry) {

        this.data = entry;

        // [Field data LOAD]
        // seq
        int sequence = 1;
        BillViewHelper.setSumText(position, sequence, seqView);

        // material name
        BillViewHelper.setMaterialNameText(entry, this.materialNameView);

        // material number & spec
        this.materialNumberLayout.setVisibility(View.VISIBLE);

        String spec = BillViewHelper.setMaterialNumberAndSpec(entry, materialNumberView);

        // Example: a helper result of null or a specification of "" hides the spec row; any other
        // specification shows it with specView filled.
        if (spec == null || entry.getFMaterialId_FSpecification().equals("")) {
            this.specLayout.setVisibility(View.GONE);

        } else {
            this.specLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setMaterialSpecText(entry, specView);
        }
        //判断自动填充仓库和仓位
        if (StringUtils.getString(entry.getFStockId_FNumber()).equals("")) {
            Boolean boolIsAutoSetStock = AppConfig.getBoolean("IsAutoSetStock", false);
            String strStockFNumber = AppConfig.getString("UserStockFNumber");
            if (boolIsAutoSetStock && !strStockFNumber.equals("")) {

                Boolean isSuccess = BillViewHelper.setStockIdAndMatchName("UserStockFId", entry, "UserStockFNumber",
                        "UserStockFName", "FIsOpenLocation", "1");
                if (isSuccess) {
                    isSuccess = BillViewHelper.setStockLocFields("UserStockLocFId", entry, "UserStockLocFNumber",
                            "UserStockLocFName", true);
                }
                // FIsOpenLocation ends true only if both the stock step and the location step
                // return true; a failed stock step skips the location step and stores false.
                // Entries that already had a stock number keep their flag.
                entry.setFIsOpenLocation(isSuccess);
            }
        }

        //处理仓库仓位显示
        String strStockInfo = BillViewHelper.appendStockNameFormatted(entry, BillViewHelper.newBuilderFrom("仓库:"));
        //仓位处理
        if (entry.getFStockLocId() > 0) {
            StringBuilder sb = BillViewHelper.newBuilderConcat(strStockInfo, "  ");
            strStockInfo = BillViewHelper.appendStockLocNameFromModel(entry, sb);
        }

        //处理批号
        if (!BillViewHelper.setTextAndMatchLot(stockInfoView, strStockInfo, entry, "")) {
            lotLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setLotText(entry, lotView);
        } else {
            lotLayout.setVisibility(View.GONE);
        }

        //判断是否为辅助属性
        if (entry.getFIsAuxProp()) {
            auxPropLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setAuxPropNameText(entry, auxPropView);
        } else {
            auxPropLayout.setVisibility(View.GONE);
        }

        //判断是否有生产日期
        if (!entry.getFProduceDate().equals("")) {
            produceDateLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setProduceDateText(entry, produceDateView);
        } else {
            produceDateLayout.setVisibility(View.GONE);
        }

        //判断是否有到期日
        if (!entry.getFExpiryDate().equals("")) {
            expiryDateLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setExpiryDateText(entry, expiryDateView);
        } else {
            expiryDateLayout.setVisibility(View.GONE);
        }

        //序列号处理
        if (entry.getFIsSNManage()) {
            snCountLayout.setVisibility(View.VISIBLE);
            ArrayList<String> listSN = BillViewHelper.setTextAndGetSnList("0", snCountView, entry);
            // showSnCount runs only when the helper returned a list and the entry's own SN list is
            // non-empty; otherwise snCountView keeps the text it has after setTextAndGetSnList.
            if (listSN != null && entry.getListSN().size() > 0) {
                BillViewHelper.showSnCount(entry, snCountView);
            }
        } else {
            snCountLayout.setVisibility(View.GONE);
        }

        this.mustQtyTextView.setText("应发数量");
        // The must quantity is still formatted into mustQtyView, although its row and divider are
        // hidden just below on every bind.
        BillViewHelper.setMustQtyFormatted(entry,mustQtyView);

        //隐藏应发数量
        this.mustQtyLayout.setVisibility(View.GONE);
        this.mustQtyDividerView.setVisibility(View.GONE);

        qtyTextView.setText("实发数量");

        // The colour is set in both branches: red when the value returned by setQtyTextAndBits
        // differs from qtyBits for the entry, main_color when they match.
        if(BillViewHelper.setQtyTextAndBits(entry,qtyView) != BillViewHelper.qtyBits(entry)){
            this.qtyView.setTextColor(getResources().getColor(R.color.red));
        }else{
            this.qtyView.setTextColor(getResources().getColor(R.color.main_color));
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public View createView() {

        // Each button is looked up with this item as the second argument, the same object whose
        // onClick forwards clicks; delete is hidden and the other four are shown.
        pickButton = findView(R.id.btn_pick, this);
        pickButton.setVisibility(View.VISIBLE);
        copyButton = findView(R.id.btn_copy, this);
        copyButton.setVisibility(View.VISIBLE);
        deleteButton = findView(R.id.btn_delete, this);
        deleteButton.setVisibility(View.GONE);
        printButton = findView(R.id.btn_print, this);
        printButton.setVisibility(View.VISIBLE);
        editButton = findView(R.id.btn_edit, this);
        editButton.setVisibility(View.VISIBLE);
        seqView = findView(R.id.tvFSeq);
        materialNameView = findView(R.id.tvFMaterialId_FName);
        materialNumberLayout = findView(R.id.llFMaterialId_FNumber);
        materialNumberView = findView(R.id.tvFMaterialId_FNumber);
        specLayout = findView(R.id.llFMaterialId_FSpecification);
        specView = findView(R.id.tvFMaterialId_FSpecification);
        auxPropLayout = findView(R.id.llFAuxPropId_FName);
        auxPropView = findView(R.id.tvFAuxPropId_FName);
        lotLayout = findView(R.id.llFLot_Text);
        lotView = findView(R.id.tvFLot_Text);
        produceDateLayout = findView(R.id.llFProduceDate);
        produceDateView = findView(R.id.tvFProduceDate);
        expiryDateLayout = findView(R.id.llFExpiryDate);
        expiryDateView = findView(R.id.tvFExpiryDate);
        snCountLayout = findView(R.id.llFSNCount);
        snCountView = findView(R.id.tvFSNCount);
        stockInfoView = findView(R.id.tvStocknfo);
        mustQtyView = findView(R.id.tvFMustQty);
        mustQtyTextView = findView(R.id.tvFMustQtyText);
        qtyView = findView(R.id.tvFQty);
        qtyTextView = findView(R.id.tvFQtyText);
        //为了隐藏应发数量
        this.mustQtyLayout = findView(R.id.llFMustQty);
        this.mustQtyDividerView = findView(R.id.dhFMustQty);
        LinearLayout qtyLayout = findView(R.id.llFQty);
        return itemView;
    }

    @Override
    public void onClick(View v) {

        // Without a listener, clicks are dropped; the listener gets this item, whose data field
        // holds the bound entry, and the clicked view, whose id identifies the button.
        if (this.onViewClickListener != null) {
            this.onViewClickListener.onViewClick(this, v);
        }
    }
}
