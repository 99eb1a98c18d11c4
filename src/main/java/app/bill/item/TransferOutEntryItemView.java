/*
 * Shows one transfer-out entry on the shared in/out bill list layout. createView looks up every
 * view once and shows the copy, delete, print and edit buttons while hiding pick. bindView fills
 * material, lot, auxiliary property, dates, SN count, source and destination stock, and
 * quantities. Both organization rows, their dh companion views and the expected-quantity row show
 * only when the entry has a source bill number. onClick passes button clicks to
 * onViewClickListener when one is set.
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
import app.util.StringUtils;
import com.hj.wms.R;
import com.hj.wms.model.TransferOutEntry;

public class TransferOutEntryItemView extends BaseView<TransferOutEntry> implements View.OnClickListener {
    public TextView tvSeq;
    public TextView tvMaterialName;
    public LinearLayout llMaterialNumber;
    public TextView tvMaterialNumber;
    public LinearLayout llMaterialSpec;
    public TextView tvMaterialSpec;
    public LinearLayout llAuxProp;
    public TextView tvAuxProp;
    public LinearLayout llLot;
    public TextView tvLot;
    public LinearLayout llProduceDate;
    public TextView tvProduceDate;
    public LinearLayout llExpiryDate;
    public TextView tvExpiryDate;
    public LinearLayout llSnCount;
    public TextView tvSnCount;
    public TextView tvStockOrgName;
    public TextView tvStockName;
    public TextView tvDestStockOrgName;
    public TextView tvDestStockName;
    public TextView tvMustQty;
    public TextView tvMustQtyText;
    public TextView tvQty;
    public TextView tvQtyText;
    public LinearLayout fMustQtyTextLayout;
    public View dhFMustQtyTextLayout;
    public TextView btnPick;

    public TextView btnCopy;
    public TextView btnDelete;
    public TextView btnEdit;
    public TextView btnPrint;
    /**
     * These rows and their dh companions are switched, together with the expected-quantity row, by
     * the source-bill check at the end of bindView.
     */
    public LinearLayout llStockOrgName;
    public View dhStockOrgName;
    public LinearLayout llDestStockOrgName;
    public View dhDestStockOrgName;

    public TransferOutEntryItemView(Activity context, ViewGroup parent) {
        super(context, R.layout.activity_common_bill_outin_list_item, parent);
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView() {

        //title菜单
        btnPick = (TextView) findView(R.id.btn_pick, this);
        // Pick is hidden here and print is shown. The buttons are found with this view passed
        // along, so clicks can reach onClick.
        btnPick.setVisibility(View.GONE);
        btnCopy = (TextView) findView(R.id.btn_copy, this);
        btnCopy.setVisibility(View.VISIBLE);
        btnDelete = (TextView) findView(R.id.btn_delete, this);
        btnDelete.setVisibility(View.VISIBLE);
        btnPrint = (TextView) findView(R.id.btn_print, this);
        btnPrint.setVisibility(View.VISIBLE);
        btnEdit = (TextView) findView(R.id.btn_edit, this);
        btnEdit.setVisibility(View.VISIBLE);

        tvSeq = (TextView) findView(R.id.tvFSeq);
        //物料名称
        tvMaterialName = (TextView) findView(R.id.tvFMaterialId_FName);
        //物料编码
        llMaterialNumber = (LinearLayout) findView(R.id.llFMaterialId_FNumber);
        tvMaterialNumber = (TextView) findView(R.id.tvFMaterialId_FNumber);
        //物料规格
        llMaterialSpec = (LinearLayout) findView(R.id.llFMaterialId_FSpecification);
        tvMaterialSpec = (TextView) findView(R.id.tvFMaterialId_FSpecification);
        //辅助属性
        llAuxProp = (LinearLayout) findView(R.id.llFAuxPropId_FName);
        tvAuxProp = (TextView) findView(R.id.tvFAuxPropId_FName);
        //批号
        llLot = (LinearLayout) findView(R.id.llFLot_Text);
        tvLot = (TextView) findView(R.id.tvFLot_Text);
        //生产日期
        llProduceDate = (LinearLayout) findView(R.id.llFProduceDate);
        tvProduceDate = (TextView) findView(R.id.tvFProduceDate);
        //失效日期
        llExpiryDate = (LinearLayout) findView(R.id.llFExpiryDate);
        tvExpiryDate = (TextView) findView(R.id.tvFExpiryDate);
        //SN列表
        llSnCount = (LinearLayout) findView(R.id.llFSNCount);
        tvSnCount = (TextView) findView(R.id.tvFSNCount);
        //调出组织
        tvStockOrgName = (TextView) findView(R.id.tvFStockOrgId_FName);
        //调出仓库
        tvStockName = (TextView) findView(R.id.tvFStockId_FName);
        //调入组织
        tvDestStockOrgName = (TextView) findView(R.id.tvFDestStockOrgId_FName);
        //调入仓库
        tvDestStockName = (TextView) findView(R.id.tvFDestStockId_FName);
        //应收数量
        tvMustQty = (TextView) findView(R.id.tvFMustQty);
        tvMustQtyText = (TextView) findView(R.id.tvFMustQtyText);
        //实收数量
        tvQty = (TextView) findView(R.id.tvFQty);
        tvQtyText = (TextView) findView(R.id.tvFQtyText);

        // Only the final source-bill check in bindView uses these; each ll row is paired with a dh
        // view, and both always get the same visibility.
        llStockOrgName = (LinearLayout) findView(R.id.llFStockOrgId_FName);
        dhStockOrgName = findView(R.id.dhFStockOrgId_FName);
        llDestStockOrgName = (LinearLayout) findView(R.id.llFDestStockOrgId_FName);
        dhDestStockOrgName = findView(R.id.dhFDestStockOrgId_FName);
        fMustQtyTextLayout = (LinearLayout) findView(R.id.llFMustQtyText);
        dhFMustQtyTextLayout = findView(R.id.dhFMustQtyText);

        return itemView;
    }

    @Override
    public void bindView(TransferOutEntry data) {
        // Stored in the inherited data field before any view is filled.
        this.data = data;

        //序号
        BillViewHelper.setSumText(position, 1, tvSeq);

        //物料名称
        BillViewHelper.setMaterialNameText(data, tvMaterialName);
        //物料编码
        llMaterialNumber.setVisibility(View.VISIBLE);
        // A null return from the helper or an empty specification hides the spec row.
        String fNumber = BillViewHelper.setMaterialNumberAndSpec(data, tvMaterialNumber);
        if (fNumber == null || data.getFMaterialId_FSpecification().equals("")) {
            llMaterialSpec.setVisibility(View.GONE);
        } else {
            llMaterialSpec.setVisibility(View.VISIBLE);
            BillViewHelper.setMaterialSpecText(data, tvMaterialSpec);
        }
        //批号
        if (!data.getFLot_Text().equals("")) {
            llLot.setVisibility(View.VISIBLE);
            BillViewHelper.setLotText(data, tvLot);
        } else {
            llLot.setVisibility(View.GONE);
        }
        //辅助属性
        if (data.getFIsAuxProp()) {
            llAuxProp.setVisibility(View.VISIBLE);
            BillViewHelper.setAuxPropNameText(data, tvAuxProp);
        } else {
            llAuxProp.setVisibility(View.GONE);
        }
        //生产日期
        if (!data.getFProduceDate().equals("")) {
            llProduceDate.setVisibility(View.VISIBLE);
            BillViewHelper.setProduceDateText(data, tvProduceDate);
        } else {
            llProduceDate.setVisibility(View.GONE);
        }
        //失效日期
        if (!data.getFExpiryDate().equals("")) {
            llExpiryDate.setVisibility(View.VISIBLE);
            BillViewHelper.setExpiryDateText(data, tvExpiryDate);
        } else {
            llExpiryDate.setVisibility(View.GONE);
        }
        //SN列表
        if (data.getFIsSNManage()) {
            // The row stays visible for SN-managed entries even when the count is not refreshed. A
            // refresh happens only for a non-null list from setTextAndGetSnList and a non-empty
            // getListSN().
            llSnCount.setVisibility(View.VISIBLE);
            if (BillViewHelper.setTextAndGetSnList("0", tvSnCount, data) != null && data.getListSN().size() > 0) {
                BillViewHelper.showSnCount(data, tvSnCount);
            }
        } else {
            llSnCount.setVisibility(View.GONE);
        }
        // The source stock text starts from its own label, and a positive FStockLocId appends the
        // formatted location after two spaces on the same line.
        String info = BillViewHelper.appendStockNameFormatted(data, new StringBuilder("调出仓库:"));
        //构建FStockLocId<仓位>信息
        if (data.getFStockLocId() > 0) {
            info = BillViewHelper.appendStockLocNameFromModel(data, BillViewHelper.newBuilderConcat(info, "  "));
        }

        //调出组织
        tvStockOrgName.setText(BillViewHelper.newBuilderFrom("调出组织:").append(StringUtils.getString(data.getFStockOrgId_FName())).toString());
        // tvStockName is always set, even though the organization rows next to it may be hidden
        // later by the source-bill check.
        tvStockName.setText(info);
        //调入组织
        tvDestStockOrgName.setText(BillViewHelper.newBuilderFrom("调入组织:").append(StringUtils.getString(data.getFDestStockOrgId_FName())).toString());
        // info is reused for the destination: the label plus the destination stock name, then, for
        // a positive FDestStockLocId, two spaces and only the location name, giving 调入仓库:B  L2.
        info = "调入仓库:" + StringUtils.getString(data.getFDestStockId_FName());
        if (data.getFDestStockLocId() > 0) {
            info = BillViewHelper.newBuilderConcat(info, "  ").append(data.getFDestStockLocId_FName()).toString();
        }
        tvDestStockName.setText(info);
        //数量
        tvMustQtyText.setText("应收数量");
        // The expected quantity is written even for entries without a source bill, where its row
        // is hidden further down.
        BillViewHelper.setMustQtyFormatted(data, tvMustQty);

        tvQtyText.setText("实收数量");
        // Red when setQtyTextAndBits and qtyBits disagree. The source-bill check below may
        // overwrite this color, so this step must stay before it.
        if (BillViewHelper.setQtyTextAndBits(data, tvQty) != BillViewHelper.qtyBits(data))
            tvQty.setTextColor(getResources().getColor(R.color.red));
        else
            tvQty.setTextColor(getResources().getColor(R.color.main_color));

        // A null or empty source bill number hides the source-related rows and the expected
        // quantity, and forces the real quantity to the main color whatever the comparison gave.
        if (data.getFSrcBillNo() == null || data.getFSrcBillNo().equals("")) {
            llStockOrgName.setVisibility(View.GONE);
            dhStockOrgName.setVisibility(View.GONE);
            llDestStockOrgName.setVisibility(View.GONE);
            dhDestStockOrgName.setVisibility(View.GONE);
            fMustQtyTextLayout.setVisibility(View.GONE);
            dhFMustQtyTextLayout.setVisibility(View.GONE);
            tvQty.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            // Every view is set in both branches, so nothing from an earlier bind of this view
            // carries over.
            llStockOrgName.setVisibility(View.VISIBLE);
            dhStockOrgName.setVisibility(View.VISIBLE);
            llDestStockOrgName.setVisibility(View.VISIBLE);
            dhDestStockOrgName.setVisibility(View.VISIBLE);
            fMustQtyTextLayout.setVisibility(View.VISIBLE);
            dhFMustQtyTextLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // Forwarded only when a listener is set; otherwise title-button clicks do nothing.
        if (this.onViewClickListener != null) {
            this.onViewClickListener.onViewClick(this, v);
        }
    }
}
