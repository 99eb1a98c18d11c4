/*
 * Shows the header of one production picking bill (Prdppbom) as a row of
 * activity_common_list_item, the same layout AssemblyBoxItem uses. createView stores the layout's
 * views in the public fields and bindView fills them from the model, so createView must come
 * first. After the bill number, date and picked-materials line, all five extension rows are used,
 * for production order, production organisation, workshop, product and planned quantity. Each of
 * these rows is made visible and given its title on every bind.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hj.wms.R;
import com.hj.wms.model.Prdppbom;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

/**
 * 生产领料单据头控件
 */
public class PrdppbomItem extends BaseView<Prdppbom> implements View.OnClickListener {

    /**
     * Every field stays null until createView assigns it, and bindView writes to all of them.
     */
    public TextView seqText; // 序号
    public TextView billNoText; //单据编号
    public TextView dateText; // 日期
    public TextView materialInfoText;           //领取物料
    public LinearLayout ex01Layout;               //扩展控件1
    public TextView ex01TitleText; // 扩展控件1标题
    public TextView ex01ContextText; // 扩展控件1内容
    public LinearLayout ex02Layout;               //扩展控件2
    public TextView ex02TitleText; // 扩展控件2标题
    public TextView ex02ContextText; // 扩展控件2内容
    public LinearLayout ex03Layout;               //扩展控件3
    public TextView ex03TitleText; // 扩展控件3标题
    public TextView ex03ContextText; // 扩展控件3内容
    public LinearLayout ex04Layout;               //扩展控件4
    public TextView ex04TitleText; // 扩展控件4标题
    public TextView ex04ContextText; // 扩展控件4内容
    public LinearLayout ex05Layout;               //扩展控件5
    public TextView ex05TitleText; // 扩展控件5标题
    public TextView ex05ContextText; // 扩展控件5内容

    public PrdppbomItem(Activity activity, ViewGroup parent) {
        super(activity, R.layout.activity_common_list_item, parent);
    }

    /**
     * 绑定记录行模型
     *
     * @param model 记录行模型
     */
    @Override
    public void bindView(Prdppbom model) {
        // The bill is stored as this item's data first, so a listener receiving this item can read
        // the record being shown.
        this.data = model;
        //序号
        BillViewHelper.setSumText(position, 1, seqText);
        //单据编号
        BillViewHelper.setBillNoText(model, BillViewHelper.newBuilderFrom("订单编号:"), billNoText);
        //日期
        BillViewHelper.setBillDateText(model,dateText);
        //领取物料
        BillViewHelper.appendEntryMaterialName(model,BillViewHelper.newBuilderFrom("领取物料:"),materialInfoText);
        //生产订单
        ex01Layout.setVisibility(View.VISIBLE);
        // Visibility, title and content are all set on each bind, so none of the five rows depends
        // on the layout defaults or on an earlier bind.
        ex01TitleText.setText("生产订单:");
        ex01ContextText.setText(StringUtils.getString(model.getFMOBillNO()));
        //生产组织
        ex02Layout.setVisibility(View.VISIBLE);
        ex02TitleText.setText("生产组织:");
        ex02ContextText.setText(StringUtils.getString(model.getFPrdOrgId_FName()));
        //生产车间
        ex03Layout.setVisibility(View.VISIBLE);
        ex03TitleText.setText("生产车间:");
        ex03ContextText.setText(StringUtils.getString(model.getFWorkshopID_FName()));
        //生产产品
        ex04Layout.setVisibility(View.VISIBLE);
        ex04TitleText.setText("生产产品:");
        ex04ContextText.setText(StringUtils.getString(model.getFPMaterialID_FName()));
        //生产数量
        ex05Layout.setVisibility(View.VISIBLE);
        ex05TitleText.setText("生产数量:");
        // The quantity goes through formatNumber instead of getString, so it is formatted as a
        // number rather than copied as text.
        ex05ContextText.setText(StringUtils.formatNumber(model.getFPQty()));

    }
    /**
     * 创建子视图
     */
    @SuppressLint("InflateParams")
    @Override
    public View createView() {
        //查找子控件
        seqText = findView(R.id.tvFSeq); // 序号
        billNoText = findView(R.id.tvFBillNo); //单据编号
        dateText = findView(R.id.tvFDate);           //日期
        materialInfoText = findView(R.id.tvFMaterialIdInfo); //领取物料
        //扩展控件
        ex01Layout = findView(R.id.llFEx01);       //扩展控件1
        ex01TitleText = findView(R.id.tvFEx01Title);   //扩展控件1标题
        ex01ContextText = findView(R.id.tvFEx01Context);   //扩展控件1内容
        ex02Layout = findView(R.id.llFEx02);       //扩展控件2
        ex02TitleText = findView(R.id.tvFEx02Title);   //扩展控件2标题
        ex02ContextText = findView(R.id.tvFEx02Context);   //扩展控件2内容
        ex03Layout = findView(R.id.llFEx03);       //扩展控件3
        ex03TitleText = findView(R.id.tvFEx03Title);   //扩展控件3标题
        ex03ContextText = findView(R.id.tvFEx03Context);   //扩展控件3内容
        ex04Layout = findView(R.id.llFEx04);       //扩展控件4
        ex04TitleText = findView(R.id.tvFEx04Title);   //扩展控件4标题
        ex04ContextText = findView(R.id.tvFEx04Context);   //扩展控件4内容
        ex05Layout = findView(R.id.llFEx05);       //扩展控件5
        ex05TitleText = findView(R.id.tvFEx05Title);   //扩展控件5标题
        ex05ContextText = findView(R.id.tvFEx05Context);   //扩展控件5内容

        // The superclass's itemView is the row root returned to the caller.
        return itemView;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
    }
}
