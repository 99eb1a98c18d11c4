/*
 * Shows one quality inspection record (QMInspect) as a list row. The constructor gives BaseView
 * the common list-item layout, and createView finds the header views and five title/content pairs.
 * bindView then fills them: bill number, date and material through BillViewHelper, and bill type,
 * business type, inspection quantity, source bill number and workshop in the extra rows.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import com.hj.wms.R;
import com.hj.wms.model.QMInspect;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

public class CommonBillItemView extends BaseView<QMInspect> implements View.OnClickListener
{
    /**
     * Header views plus a title/content pair for each extra row. bindView writes the label into
     * each title view as well as the value into the content view.
     */
    public TextView seqText, billNoText, dateText, materialText,ex01TitleText,ex01Text, ex02TitleText,ex02Text,ex03TitleText, ex03Text,ex04TitleText,ex04Text,ex05TitleText,ex05Text;
    /**
     * Containers for the five extra rows. bindView sets each one to VISIBLE on every bind, so a
     * row is shown even when its value text is empty.
     */
    public LinearLayout ex01Layout,ex02Layout,ex03Layout,ex04Layout,ex05Layout;
    @Override
    public void bindView(QMInspect inspect) {
        // Stores the record in the inherited data field before any view is touched.
        this.data = inspect;
        // The sequence view is filled from the row position through BillViewHelper, the same call
        // the other item views use.
        BillViewHelper.setSumText(position,1, seqText);
        BillViewHelper.setBillNoText(inspect, BillViewHelper.newBuilderFrom("订单编号:"), billNoText);
        BillViewHelper.setBillDateText(inspect, dateText);
        BillViewHelper.appendEntryMaterialName(inspect, BillViewHelper.newBuilderFrom("产品:"), materialText);
        // Each extra row is made visible explicitly on every bind, so a reused row view never
        // keeps an earlier hidden state.
        ex01Layout.setVisibility(View.VISIBLE);
        ex01TitleText.setText("单据类型:");
        ex01Text.setText(StringUtils.getString(inspect.getFBillTypeID_FName()));

        ex02Layout.setVisibility(View.VISIBLE);
        ex02TitleText.setText("业务类型:");
        ex02Text.setText(StringUtils.getString(inspect.getFBusinessType_FName()));

        ex03Layout.setVisibility(View.VISIBLE);
        ex03TitleText.setText("检验数量:");
        // The inspect quantity goes through StringUtils.formatNumber, the same call the other item views use for
        // quantities. The text fields here use StringUtils.getString.
        ex03Text.setText(StringUtils.formatNumber(inspect.getFInspectQty()));

        ex04Layout.setVisibility(View.VISIBLE);
        ex04TitleText.setText("源单编号:");
        ex04Text.setText(StringUtils.getString(inspect.getFSrcBillNo()));

        ex05Layout.setVisibility(View.VISIBLE);
        ex05TitleText.setText("生产车间:");
        ex05Text.setText(StringUtils.getString(inspect.getFWorkshopID_FName()));
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView() {
        // Every view looked up here is used by bindView, so createView must run before any bind.
        seqText =  findView(R.id.tvFSeq);
        billNoText =  findView(R.id.tvFBillNo);
        dateText =  findView(R.id.tvFDate);
        materialText =  findView(R.id.tvFMaterialIdInfo);

        ex01Layout = findView(R.id.llFEx01);
        ex01TitleText =  findView(R.id.tvFEx01Title);
        ex01Text =  findView(R.id.tvFEx01Context);

        ex02Layout = findView(R.id.llFEx02);
        ex02TitleText =  findView(R.id.tvFEx02Title);
        ex02Text =  findView(R.id.tvFEx02Context);

        ex03Layout = findView(R.id.llFEx03);
        ex03TitleText =  findView(R.id.tvFEx03Title);
        ex03Text =  findView(R.id.tvFEx03Context);

        ex04Layout = findView(R.id.llFEx04);
        ex04TitleText =  findView(R.id.tvFEx04Title);
        ex04Text =  findView(R.id.tvFEx04Context);

        ex05Layout = findView(R.id.llFEx05);
        ex05TitleText =  findView(R.id.tvFEx05Title);
        ex05Text =  findView(R.id.tvFEx05Context);
        return itemView;
    }

    /**
     * Hands the common list-item layout to BaseView. Its views are only looked up later, in
     * createView, which returns the inherited itemView.
     */
    public CommonBillItemView(Activity activity, ViewGroup parent) {
        super(activity, R.layout.activity_common_list_item, parent);
    }

    @Override
    public void onClick(View view)
    {
        if(  R.id.btn_edit == view.getId() ){

        }
    }

}
