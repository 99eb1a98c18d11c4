/*
 * Shows one Prdppbom header record as a card in a list. createView finds the sequence, bill
 * number, date and material views plus five rows, each with a title and a content view, and
 * bindView fills them for each record. The sequence, bill number, date and material lines are
 * written by BillViewHelper. The five extra rows are always made visible with fixed titles for
 * production order, organisation, workshop, product and quantity, and their content comes from the
 * record.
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
import com.hj.wms.model.Prdppbom;

@SuppressWarnings("rawtypes")
public class PrdppbomHolder extends BaseView<Prdppbom> implements
        View.OnClickListener {

    // 序号
    public TextView tvFSeq;
    // 单据编号
    public TextView tvFBillNo;
    /**
     * The date view has no prefix built here; setBillDateText alone decides its text.
     */
    public TextView tvFDate;
    // 物料信息
    public TextView tvFMaterialIdInfo;
    // 额外显示1-5
    public TextView tvFEx01Title;
    /**
     * Each extra slot is a LinearLayout row holding a title TextView and a content TextView, and
     * bindView sets all three.
     */
    public TextView tvFEx01Context;
    public LinearLayout llFEx01;
    public TextView tvFEx02Title;
    public TextView tvFEx02Context;
    public LinearLayout llFEx02;
    public TextView tvFEx03Title;
    public TextView tvFEx03Context;
    public LinearLayout llFEx03;
    public TextView tvFEx04Title;
    public TextView tvFEx04Context;
    public LinearLayout llFEx04;
    public TextView tvFEx05Title;
    public TextView tvFEx05Context;
    public LinearLayout llFEx05;

    public PrdppbomHolder(Activity activity, ViewGroup parent) {
        // Uses the shared common list item layout, so every view id looked up in createView must
        // exist in it.
        super(activity, R.layout.activity_common_list_item, parent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }

    }

    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    @Override
    public View createView() {
        tvFSeq = (TextView) findView(R.id.tvFSeq);
        tvFBillNo = (TextView) findView(R.id.tvFBillNo);
        tvFDate = (TextView) findView(R.id.tvFDate);
        tvFMaterialIdInfo = (TextView) findView(R.id.tvFMaterialIdInfo);
        llFEx01 = (LinearLayout) findView(R.id.llFEx01);
        tvFEx01Title = (TextView) findView(R.id.tvFEx01Title);
        tvFEx01Context = (TextView) findView(R.id.tvFEx01Context);
        llFEx02 = (LinearLayout) findView(R.id.llFEx02);
        tvFEx02Title = (TextView) findView(R.id.tvFEx02Title);
        tvFEx02Context = (TextView) findView(R.id.tvFEx02Context);
        llFEx03 = (LinearLayout) findView(R.id.llFEx03);
        tvFEx03Title = (TextView) findView(R.id.tvFEx03Title);
        tvFEx03Context = (TextView) findView(R.id.tvFEx03Context);
        llFEx04 = (LinearLayout) findView(R.id.llFEx04);
        tvFEx04Title = (TextView) findView(R.id.tvFEx04Title);
        tvFEx04Context = (TextView) findView(R.id.tvFEx04Context);
        llFEx05 = (LinearLayout) findView(R.id.llFEx05);
        tvFEx05Title = (TextView) findView(R.id.tvFEx05Title);
        tvFEx05Context = (TextView) findView(R.id.tvFEx05Context);

        return itemView;
    }

    @Override
    public void bindView(Prdppbom model) {
        // The bill number and material lines get their prefixes from newBuilderFrom, and the
        // helper appends the record's values to them.
        this.data = model;
        // 序号
        BillViewHelper.setSumText(position, 1, tvFSeq);
        // 单号
        BillViewHelper.setBillNoText(model, BillViewHelper.newBuilderFrom("订单编号:"), tvFBillNo);
        // 日期
        BillViewHelper.setBillDateText(model, tvFDate);
        // 退还物料
        BillViewHelper.appendEntryMaterialName(model, BillViewHelper.newBuilderFrom("退还物料:"), tvFMaterialIdInfo);

        // 生产订单
        llFEx01.setVisibility(View.VISIBLE);
        // The titles are fixed strings; only the content side changes with the record.
        tvFEx01Title.setText("生产订单:");
        // Text fields go through StringUtils.getString before display.
        tvFEx01Context.setText(StringUtils.getString(model.getFMOBillNO()));

        // 生产组织
        llFEx02.setVisibility(View.VISIBLE);
        tvFEx02Title.setText("生产组织:");
        tvFEx02Context.setText(StringUtils.getString(model.getFPrdOrgId_FName()));
        // 生产车间
        llFEx03.setVisibility(View.VISIBLE);
        tvFEx03Title.setText("生产车间:");
        tvFEx03Context.setText(StringUtils.getString(model.getFWorkshopID_FName()));
        // 生产产品
        llFEx04.setVisibility(View.VISIBLE);
        tvFEx04Title.setText("生产产品:");
        tvFEx04Context.setText(StringUtils.getString(model.getFPMaterialID_FName()));

        // 生产数量
        llFEx05.setVisibility(View.VISIBLE);
        tvFEx05Title.setText("生产数量:");
        // The quantity is the only extra value passed through StringUtils.formatNumber instead of
        // getString.
        tvFEx05Context.setText(StringUtils.formatNumber(model.getFPQty()));
    }

}
