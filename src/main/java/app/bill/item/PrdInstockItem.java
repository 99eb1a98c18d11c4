/*
 * Renders one production inbound bill header in a common list card. createView looks up the card's
 * views. bindView fills the sequence, bill number, date, product and extended rows two to five
 * (organization, workshop, product, quantity), then relabels the bill number and quantity title
 * according to FPInStockType. The first extended row is hidden on every bind, and rows two to five
 * are always shown.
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
import com.hj.wms.model.PrdInstock;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

/*********************************************************************
 * 生产入库单

 *********************************************************************/

public class PrdInstockItem extends BaseView<PrdInstock> implements View.OnClickListener {
    // 序号
    public TextView seq;
    // 单据编号
    public TextView billNo;
    // 日期
    public TextView date;

    // 物料信息
    public TextView materialInfo;
    // 备注信息
    public LinearLayout ex01Layout ;
    // 生产组织
    public LinearLayout ex02Layout ;
    /**
     * Extended rows two to five each have a row layout, a title and a value TextView, and bindView
     * writes the title text itself.
     */
    public TextView ex02Title;
    public TextView ex02Context;
    // 生产车间
    public LinearLayout ex03Layout ;
    public TextView ex03Title;
    public TextView ex03Context;
    // 生产产品
    public LinearLayout ex04Layout ;
    public TextView ex04Title;
    public TextView ex04Context;
    // 数量
    public LinearLayout ex05Layout ;
    public TextView ex05Title;
    public TextView ex05Context;

    /** 加载数据
     * @param entry */
    @Override
    public void bindView(PrdInstock entry) {
        // Stores the bound bill in the base class's data field.
        data = entry;
        // 序号
        BillViewHelper.setSumText(position, 1, seq);
        // 单据编号
        BillViewHelper.setBillNoText(entry, BillViewHelper.newBuilderFrom("订单编号:"), billNo);
        // 日期
        BillViewHelper.setBillDateText(entry, date);

        // 物料信息(以成品的名称为主)
        materialInfo.setText(BillViewHelper.newBuilderFrom("产品:")
                .append(StringUtils.getString(entry.getFPMaterialID_FName()))
                .toString());

        // The first extended row, the remark row, is hidden for this bill.
        ex01Layout.setVisibility(View.GONE);

        //生产组织
        ex02Layout.setVisibility(View.VISIBLE);
        ex02Title.setText("生产组织:");
        ex02Context.setText(StringUtils.getString(entry.getFPrdOrgId_FName()));
        //生产车间
        ex03Layout.setVisibility(View.VISIBLE);
        ex03Title.setText("生产车间:");
        ex03Context.setText(StringUtils.getString(entry.getFWorkshopID_FName()));

        //生产产品
        ex04Layout.setVisibility(View.VISIBLE);
        ex04Title.setText("生产产品:");
        // The product name appears both in materialInfo and in this row.
        ex04Context.setText(StringUtils.getString(entry.getFPMaterialID_FName()));

        //生产数量
        ex05Layout.setVisibility(View.VISIBLE);
        ex05Title.setText("生产数量:");
        // The value is always FPQty formatted by StringUtils.formatNumber; only the title above it
        // changes below.
        ex05Context.setText(StringUtils.formatNumber(entry.getFPQty()));

        // For type "1", "2" or "3", the bill number is rewritten with the report-bill prefix, and
        // the quantity title becomes qualified, failed or scrapped quantity in that order. For
        // example, type "2" shows the report prefix and a failed-quantity title over the same
        // FPQty. Any other value keeps the order-number prefix and the production-quantity title
        // set above.
        if(entry.getFPInStockType().equals("1")){
            // 生产汇报单
            BillViewHelper.setBillNoText(entry, BillViewHelper.newBuilderFrom("生产汇报单:"), billNo);
            // 入库数量
            ex05Title.setText("合格品数量:");
        }else if(entry.getFPInStockType().equals("2")){
            // 生产汇报单
            BillViewHelper.setBillNoText(entry, BillViewHelper.newBuilderFrom("生产汇报单:"), billNo);
            // 入库数量
            ex05Title.setText("不合格品数量:");
        }else if(entry.getFPInStockType().equals("3")){
            // 生产汇报单
            BillViewHelper.setBillNoText(entry, BillViewHelper.newBuilderFrom("生产汇报单:"), billNo);
            // 入库数量
            ex05Title.setText("报废品数量:");
        }

    }

    /** 创建View结构 */
    @Override
    @SuppressLint("InflateParams")
    public View createView() {
        seq = (TextView) findView(R.id.tvFSeq);
        billNo = (TextView) findView(R.id.tvFBillNo);
        date = (TextView) findView(R.id.tvFDate);

        // 物料信息
        materialInfo = (TextView) findView(R.id.tvFMaterialIdInfo);

        // 扩展字段1（备注）
        ex01Layout = (LinearLayout) findView(R.id.llFEx01);
        // The first row's title and value are kept only as locals, because bindView only hides
        // that row.
        TextView ex01Title = (TextView) findView(R.id.tvFEx01Title);
        TextView ex01Context = (TextView) findView(R.id.tvFEx01Context);

        // 扩展字段2（生产组织）
        ex02Layout = (LinearLayout) findView(R.id.llFEx02);
        ex02Title = (TextView) findView(R.id.tvFEx02Title);
        ex02Context = (TextView) findView(R.id.tvFEx02Context);
        // 扩展字段3（生产车间）
        ex03Layout = (LinearLayout) findView(R.id.llFEx03);
        ex03Title = (TextView) findView(R.id.tvFEx03Title);
        ex03Context = (TextView) findView(R.id.tvFEx03Context);
        // 扩展字段4（生产产品）
        ex04Layout = (LinearLayout) findView(R.id.llFEx04);
        ex04Title = (TextView) findView(R.id.tvFEx04Title);
        ex04Context = (TextView) findView(R.id.tvFEx04Context);
        // 扩展字段5（生产数量）
        ex05Layout = (LinearLayout) findView(R.id.llFEx05);
        ex05Title = (TextView) findView(R.id.tvFEx05Title);
        ex05Context = (TextView) findView(R.id.tvFEx05Context);

        return itemView;
    }
    public PrdInstockItem(Activity a, ViewGroup parent) {
        // Uses the common list item layout shared with StockCountInputItem.
        super(a, R.layout.activity_common_list_item, parent);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
