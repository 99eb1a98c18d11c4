/*
 * Shows one material master record as a card with its code, name, specification and optional
 * auxiliary property, plus yes/no lines for batch, shelf-life and serial-number management.
 * createView assigns the card's text views to the fields and registers this item as the print
 * button's click handler. bindView fills the fields from a Material, so it depends on createView
 * having run first. Clicks are not handled here; they are passed on to whatever
 * OnViewClickListener the superclass holds.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hj.wms.R;
import com.hj.wms.model.Material;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

/**
 * 物料记录项控件
 */
public class MaterialItem extends BaseView<Material> implements View.OnClickListener {
    public TextView specificationText; // 物料规格
    public TextView materialNumberText; // 物料编码
    public TextView materialNameText; // 物料名称
    public TextView batchManageText;  //批号管理
    public TextView shelfLifeManageText;  //保质期管理
    public TextView snManageText;  //序列号管理
    public TextView seqText; // 序号

    public MaterialItem(Activity activity, ViewGroup parent) {
        super(activity, R.layout.activity_bd_material_list_card_item, parent);
    }

    /**
     * 绑定记录行模型
     *
     * @param model 记录行模型
     */
    @Override
    public void bindView(Material model) {
        // The record is kept as data so a click listener can find out which material the tapped
        // card shows.
        this.data = model;
        //序号
        BillViewHelper.setSumText(position, 1, seqText);
        //物料代码
        materialNumberText.setText(BillViewHelper.newBuilderFrom("物料编码:").
                append(StringUtils.getTrimmedString(model.getFMaterialId_FNumber())).toString());
        // 物料名称
        materialNameText.setText(BillViewHelper.newBuilderFrom("物料名称:")
                .append(StringUtils.getString(model.getFMaterialId_FName())).toString());
        // 物料规格和辅助属性
        String infoText = "规格:"+StringUtils.getString(model.getFMaterialId_FSpecification());
        // The auxiliary-property part is added only when its name is neither null nor empty, so a
        // material without one shows just the 规格 label and its specification.
        if(model.getFAuxPropId_FName() != null && !model.getFAuxPropId_FName().equals("")) {
            infoText = BillViewHelper.newBuilderConcat(infoText, " 辅助属性:")
                    .append(StringUtils.getString(model.getFAuxPropId_FName())).toString();
        }
        specificationText.setText(infoText);
        //批号管理
        batchManageText.setText(model.getFIsBatchManage() ?  "启用批号管理:是" : "启用批号管理:否");
        //保质期管理
        shelfLifeManageText.setText(model.getFIsKFPeriod() ? "启用保质期管理:是" : "启用保质期管理:否");
        //序列号管理
        snManageText.setText(model.getFIsSNManage() ? "启用序列号管理:是":"启用序列号管理:否");
    }

    /**
     * 创建子视图
     */
    @SuppressLint("InflateParams")
    @Override
    public View createView() {
        TextView printButton;
        //查找子控件
        seqText = findView(R.id.tvFSeq); // 序号
        materialNumberText = findView(R.id.tvFMaterialId_FNumber); // 物料编码
        materialNameText = findView(R.id.tvFMaterialId_FName); // 物料名称
        specificationText = findView(R.id.tvFMaterialId_FSpecification); // 物料规格
        batchManageText = findView(R.id.tvFEx01); // 批号管理
        shelfLifeManageText = findView(R.id.tvFEx02); // 保质期管理
        snManageText = findView(R.id.tvFEx03); // 序列号管理
        // printButton is kept only as a local; passing this item as the second argument is what
        // ties its taps to onClick below.
        printButton = findView(R.id.btn_print,this);  // 打印按钮
        return itemView;
    }

    @Override
    public void onClick(View v) {
        // The listener is read once into a local so the null check and the call use the same
        // reference; with no listener set, the click is dropped.
        BaseView.OnViewClickListener listener = this.onViewClickListener;
        if(listener != null) {
            listener.onViewClick(this,v);
        }
    }
}
