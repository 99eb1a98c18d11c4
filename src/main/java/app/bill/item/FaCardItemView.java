/*
 * Shows one fixed-asset card (a CountingReportEntry) as a list row. The constructor gives BaseView
 * the asset-card layout, and createView finds the header views and three title/content pairs.
 * bindView puts the asset name in the bill-number view, the begin-use date in the date view and
 * the card number in the material view. It then fills the three extra rows with asset type, asset
 * status and asset organisation. bindView writes to the fields that createView sets, so createView
 * has to run first.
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
import com.hj.wms.model.CountingReportEntry;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

public class FaCardItemView extends BaseView<CountingReportEntry> implements View.OnClickListener
{
    /**
     * The view ids match the common row, but here the bill-number view carries the asset name and
     * the material view carries the card number.
     */
    public TextView seqText, billNoText, dateText, materialText,ex01TitleText,ex01Text, ex02TitleText,ex02Text,ex03TitleText, ex03Text;
    /**
     * Only three extra rows are kept as fields, and bindView makes all three VISIBLE on every
     * bind.
     */
    public LinearLayout ex01Layout,ex02Layout,ex03Layout;
    @Override
    public void bindView(CountingReportEntry entry) {
        this.data = entry;
        // The sequence view is filled from the row position through BillViewHelper, in the same
        // way as the other item views.
        BillViewHelper.setSumText(position,1, seqText);
        // The asset name goes through StringUtils.getString, while the date, card number and the three extra
        // fields go through StringUtils.getString.
        billNoText.setText(BillViewHelper.newBuilderFrom("资产名称:").append(StringUtils.getString(entry.getFAssetName())).toString());
        // The begin-use date is shown without a label, unlike the asset-name and card-number lines
        // around it.
        dateText.setText( StringUtils.getString(entry.getFBeginUseDate()));//日期
        materialText.setText( BillViewHelper.newBuilderFrom("卡片编码:").append(StringUtils.getString(entry.getFCardNumber())).toString()) ;

        // Each extra row gets its label in code, so the same title views can carry asset labels
        // here.
        ex01Layout.setVisibility(View.VISIBLE);
        ex01TitleText.setText("资产类别:");
        ex01Text.setText(StringUtils.getString(entry.getFAssetTypeId_FName()));

        ex02Layout.setVisibility(View.VISIBLE);
        ex02TitleText.setText("资产状态:");
        ex02Text.setText(StringUtils.getString(entry.getFASSETSTATUSID_FName()));

        ex03Layout.setVisibility(View.VISIBLE);
        ex03TitleText.setText("资产组织:");
        ex03Text.setText(StringUtils.getString(entry.getFAssetOrgId_FName()));
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView() {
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

        LinearLayout ex04Layout = findView(R.id.llFEx04);
        TextView ex04TitleText =  findView(R.id.tvFEx04Title);
        TextView ex04Text =  findView(R.id.tvFEx04Context);

        LinearLayout ex05Layout = findView(R.id.llFEx05);
        TextView ex05TitleText =  findView(R.id.tvFEx05Title);
        TextView ex05Text =  findView(R.id.tvFEx05Context);
        return itemView;
    }

    /**
     * Uses the asset-card layout, in which createView looks up all of its ids.
     */
    public FaCardItemView(Activity activity, ViewGroup parent) {
        super(activity, R.layout.activity_fa_card_list_item, parent);
    }

    @Override
    public void onClick(View view)
    {
        if(  R.id.btn_edit == view.getId() ){

        }
    }

}
