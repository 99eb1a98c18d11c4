/*
 * Renders one production material list as a read-only list card. createView finds nine text views.
 * bindView fills each from the Prdppbom with a label prefix, passing strings through
 * StringUtils.getString and the quantity through StringUtils.formatNumber. The material line is
 * handed to BillViewHelper.appendEntryMaterialName, after which the card sets that view's colour.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

import com.hj.wms.R;
import com.hj.wms.model.Prdppbom;

/**
 * List card for a production material list, showing notice, order and material details.
 */
public class PrdppbomPickCard extends BaseView<Prdppbom>
        implements View.OnClickListener {
    public TextView tvFSeq;
    public TextView tvFBillNo;
    public TextView tvFDate;
    public TextView tvFMOBillNO;
    public TextView tvFPrdOrgIdFName;
    public TextView tvFWorkShopIDFName;
    public TextView tvFMaterialIDFName;
    public TextView tvFQty;
    public TextView tvFEntry_FMaterialId_FName;

    /*
    卡片构造函数
     */
    public PrdppbomPickCard(Activity context, ViewGroup viewGroup) {
        super(context, R.layout.activity_prdppbom_to_pickmtrl_list_card_item, viewGroup);
    }

    /**
     * bindView itself hides no view, so each text view keeps its label even when the value is
     * empty.
     */
    @Override
    public void bindView(Prdppbom mPrdppbom) {
        data = mPrdppbom;
        int iRowNumber = 1;
        BillViewHelper.setSumText(position, iRowNumber, tvFSeq);

        {
            StringBuilder tmpStr = BillViewHelper.newBuilderFrom("领料通知单:");
            tmpStr.append(StringUtils.getString(mPrdppbom.getFNoticeBillNO()));
            tvFBillNo.setText(tmpStr.toString());
        }

        {
            // The notice date is shown as-is, with no label.
            String tmpStr = StringUtils.getString(mPrdppbom.getFNoticeDate());
            tvFDate.setText(tmpStr);
        }

        {
            // The production order number and the material list number share one view, on two
            // lines.
            StringBuilder tmpStr = BillViewHelper.newBuilderFrom("生产订单:");
            tmpStr.append(StringUtils.getString(mPrdppbom.getFMOBillNO()));
            tmpStr.append("\n生产用料清单:");
            tmpStr.append(StringUtils.getString(mPrdppbom.getFBillNo()));

            tvFMOBillNO.setText(tmpStr.toString());
        }

        {
            StringBuilder tmpStr = BillViewHelper.newBuilderFrom("生产组织:");
            tmpStr.append(StringUtils.getString(mPrdppbom.getFPrdOrgId_FName()));
            tvFPrdOrgIdFName.setText(tmpStr.toString());
        }

        {
            StringBuilder tmpStr = BillViewHelper.newBuilderFrom("生产车间:");
            tmpStr.append(StringUtils.getString(mPrdppbom.getFWorkshopID_FName()));
            tvFWorkShopIDFName.setText(tmpStr.toString());
        }

        {
            StringBuilder tmpStr = BillViewHelper.newBuilderFrom("生产产品:");
            tmpStr.append(StringUtils.getString(mPrdppbom.getFPMaterialID_FName()));
            tvFMaterialIDFName.setText(tmpStr.toString());
        }

        {
            // The quantity shown is the Prdppbom's FPQty, formatted by StringUtils.formatNumber.
            StringBuilder tmpStr = BillViewHelper.newBuilderFrom("领取数量:");
            tmpStr.append(StringUtils.formatNumber(mPrdppbom.getFPQty()));
            tvFQty.setText(tmpStr.toString());
        }

        {
            // The builder is not set on any view here; the helper receives it together with the
            // target view. The colour is then reset to main_color on every bind.
            TextView materialView = tvFEntry_FMaterialId_FName;
            StringBuilder tmpStr = BillViewHelper.newBuilderFrom("领取物料:");
            BillViewHelper.appendEntryMaterialName(mPrdppbom, tmpStr, materialView);

            Resources mResources = getResources();
            tvFEntry_FMaterialId_FName.setTextColor(mResources.getColor(R.color.main_color));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView() {
        // Every view bindView writes to is assigned here, so createView must run before bindView.
        tvFSeq = (TextView) findView(R.id.tvFSeq);

        tvFBillNo = (TextView) findView(R.id.tvFBillNo);
        tvFDate = (TextView) findView(R.id.tvFDate);

        tvFMOBillNO = (TextView) findView(R.id.tvFMOBillNO);

        tvFPrdOrgIdFName = (TextView) findView(R.id.tvFPrdOrgIdFName);
        tvFWorkShopIDFName = (TextView) findView(R.id.tvFWorkShopIDFName);

        tvFMaterialIDFName = (TextView) findView(R.id.tvFMaterialIDFName);

        tvFQty = (TextView) findView(R.id.tvFQty);

        tvFEntry_FMaterialId_FName = (TextView) findView(R.id.tvFEntry_FMaterialId_FName);

        return itemView;
    }

}
