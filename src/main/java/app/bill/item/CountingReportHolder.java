/*
 * Shows one stock-count report as a row of the shared list-item layout. createView looks up the
 * row's views once and stores most of them in fields. bindView then fills those fields from the
 * CountingReport it is given, so createView must run before bindView. Only the first two extra
 * slots are filled, with asset organisation and remarks; bindView does not touch slots three to
 * five.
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
import com.hj.wms.model.CountingReport;

public class CountingReportHolder extends BaseView<CountingReport> implements View.OnClickListener {
    public TextView seq;
    public TextView billNo;
    public TextView date;
    public TextView materialInfo;
    public LinearLayout ex01Layout;
    public TextView ex01Title;
    public TextView ex01Context;
    public LinearLayout ex02Layout;
    public TextView ex02Title;
    public TextView ex02Context;

    @Override
    public void bindView(CountingReport countingReport) {
        this.data = countingReport;
        // The sequence cell is filled by the helper from this row's position and the constant 1.
        BillViewHelper.setSumText(position, 1, seq);
        billNo.setText(BillViewHelper.newBuilderFrom("盘点编号:").append(StringUtils.getString(countingReport.getFBillNo())).toString());
        date.setText(StringUtils.getString(countingReport.getFCreateDate()));
        materialInfo.setText(BillViewHelper.newBuilderFrom("盘点方案:").append(StringUtils.getString(countingReport.getFInventSchemeId_FName())).toString());
        // Each slot is set to VISIBLE on every bind, so it shows whatever visibility the layout
        // gave it. Its title is a fixed label and its content comes from the model.
        ex01Layout.setVisibility(View.VISIBLE);
        ex01Title.setText("资产组织:");
        ex01Context.setText(StringUtils.getString(countingReport.getFAssetOrgId_FName()));
        ex02Layout.setVisibility(View.VISIBLE);
        ex02Title.setText("备注:");
        ex02Context.setText(StringUtils.getString(countingReport.getFDescription()));
    }


    /**
     * 管理组件
     */
    @Override
    @SuppressLint("InflateParams")
    public View createView() {
        // All ids must exist in activity_common_list_item, the layout given to the constructor.
        // The ex01 to ex05 ids are the generic extra-field slots of that shared row.
        seq = findView(R.id.tvFSeq);
        billNo = findView(R.id.tvFBillNo);
        date = findView(R.id.tvFDate);
        materialInfo = findView(R.id.tvFMaterialIdInfo);
        ex01Layout = findView(R.id.llFEx01);
        ex01Title = findView(R.id.tvFEx01Title);
        ex01Context = findView(R.id.tvFEx01Context);
        ex02Layout = findView(R.id.llFEx02);
        ex02Title = findView(R.id.tvFEx02Title);
        ex02Context = findView(R.id.tvFEx02Context);
        LinearLayout ex03Layout = findView(R.id.llFEx03);
        TextView ex03Title = findView(R.id.tvFEx03Title);
        TextView ex03Context = findView(R.id.tvFEx03Context);
        LinearLayout ex04Layout = findView(R.id.llFEx04);
        TextView ex04Title = findView(R.id.tvFEx04Title);
        TextView ex04Context = findView(R.id.tvFEx04Context);
        LinearLayout ex05Layout = findView(R.id.llFEx05);
        TextView ex05Title = findView(R.id.tvFEx05Title);
        TextView ex05Context = findView(R.id.tvFEx05Context);
        return itemView;
    }

    /**
     * 构造
     */
    public CountingReportHolder(Activity activity, ViewGroup parent) {
        // The layout passed here is the one whose ids createView resolves.
        super(activity, R.layout.activity_common_list_item, parent);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }
}
