/*
 * Renders one packing-list record (AssemblyBox) as a row of activity_common_list_item. createView
 * looks up the row's views and stores them in the public fields, and bindView then fills them from
 * the model, so createView must run before bindView or every field is still null. The row shows
 * the bill number, date, document status, packing organisation and creator, and uses only the
 * first two of the layout's five extension rows.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hj.wms.R;
import com.hj.wms.model.AssemblyBox;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

/**
 * 装箱单列表项控件
 */
public class AssemblyBoxItem extends BaseView<AssemblyBox> implements View.OnClickListener {
    public TextView seqText; // 序号
    public TextView billNoText; //单据编号
    public TextView dateText; // 日期
    /**
     * The 单据状态 label matches what bindView writes here, not the view id, which is the layout's
     * material-info slot.
     */
    public TextView materialInfoText; //单据状态
    public LinearLayout ex01Layout;               //扩展控件1
    public TextView ex01TitleText; // 扩展控件1标题
    public TextView ex01ContextText; // 扩展控件1内容
    public LinearLayout ex02Layout;               //扩展控件2
    public TextView ex02TitleText; // 扩展控件2标题
    public TextView ex02ContextText; // 扩展控件2内容

    public AssemblyBoxItem(Activity activity, ViewGroup parent) {
        super(activity, R.layout.activity_common_list_item, parent);
    }

    /**
     * 绑定记录行模型
     *
     * @param model 记录行模型
     */
    @Override
    public void bindView(AssemblyBox model) {
        // The model is stored as this item's data before any view is filled, so anything reading
        // data sees the record now on screen.
        this.data = model;
        //序号
        BillViewHelper.setSumText(position, 1, seqText);
        //单据编号
        BillViewHelper.setBillNoText(model, BillViewHelper.newBuilderFrom("订单编号:"), billNoText);
        //日期
        BillViewHelper.setBillDateText(model, dateText);
        //单据状态
        materialInfoText.setText(BillViewHelper.newBuilderFrom("单据状态:").append(StringUtils.getString(model.getFDocumentStatus())).toString());
        //装箱组织
        ex01Layout.setVisibility(View.VISIBLE);
        // Titles are written on every bind because PrdppbomItem fills the same layout slots with
        // its own titles.
        ex01TitleText.setText("装箱组织:");
        // The packing organisation name goes through StringUtils.getString rather than straight
        // into setText.
        ex01ContextText.setText(StringUtils.getString(model.getFStockOrgId_FName()));
        //创建人
        ex02Layout.setVisibility(View.VISIBLE);
        ex02TitleText.setText("创建人:");
        ex02ContextText.setText(StringUtils.getString(model.getFCreatorId_FName()));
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
        materialInfoText = findView(R.id.tvFMaterialIdInfo); //单据状态
        //扩展控件
        ex01Layout = findView(R.id.llFEx01);       //扩展控件1
        ex01TitleText = findView(R.id.tvFEx01Title);   //扩展控件1标题
        ex01ContextText = findView(R.id.tvFEx01Context);   //扩展控件1内容
        ex02Layout = findView(R.id.llFEx02);       //扩展控件2
        ex02TitleText = findView(R.id.tvFEx02Title);   //扩展控件2标题
        ex02ContextText = findView(R.id.tvFEx02Context);   //扩展控件2内容
        // 扩展控件3
        LinearLayout ex03Layout = findView(R.id.llFEx03);       //扩展控件3
        TextView ex03Title = findView(R.id.tvFEx03Title);   //扩展控件3标题
        TextView ex03Context = findView(R.id.tvFEx03Context);   //扩展控件3内容
        // 扩展控件4
        LinearLayout ex04Layout = findView(R.id.llFEx04);       //扩展控件4
        TextView ex04Title = findView(R.id.tvFEx04Title);   //扩展控件4标题
        TextView ex04Context = findView(R.id.tvFEx04Context);   //扩展控件4内容
        // 扩展控件5
        LinearLayout ex05Layout = findView(R.id.llFEx05);       //扩展控件5
        TextView ex05Title = findView(R.id.tvFEx05Title);   //扩展控件5标题
        TextView ex05Context = findView(R.id.tvFEx05Context);   //扩展控件5内容

        // The superclass's itemView is returned as the row root, and every findView above searched
        // under it.
        return itemView;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
    }
}
