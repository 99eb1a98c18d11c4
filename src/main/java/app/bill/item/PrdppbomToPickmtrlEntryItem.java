/*
 * Shows one production picking entry line (PrdppbomEntry) and lets the user act on it through its
 * pick, copy, edit and print buttons. createView sets which buttons are visible, registers this
 * item as their click handler and collects the row's views. bindView fills those views from the
 * entry and hides the specification, lot, auxiliary-property, date and serial-count rows when they
 * do not apply. bindView can also change the model: an entry with no stock gets the user's
 * configured stock and location when auto-stock is on. Every click is forwarded to the
 * superclass's OnViewClickListener.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hj.wms.R;
import com.hj.wms.model.PrdppbomEntry;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.config.AppConfig;
import app.util.StringUtils;

/**
 * 生产领料 分录行控件
 */
public class PrdppbomToPickmtrlEntryItem extends BaseView<PrdppbomEntry> implements View.OnClickListener {

    /**
     * Entry row for a production picking bill. It shares activity_common_bill_list_item with
     * SubppbomReturnEntryItem but shows pick and hides delete, and labels the quantities as due and
     * actually issued.
     */
    public TextView seqText; // 序号
    public TextView materialNameText; // 物料名称
    public LinearLayout materialNumberLayout; //物料编码
    public TextView materialNumberText; // 物料编码
    public LinearLayout specificationLayout; //物料规格
    public TextView specificationText; // 物料规格
    public LinearLayout auxPropLayout; //辅助属性
    public TextView auxPropText; // 辅助属性
    public LinearLayout lotLayout; //批号
    public TextView lotText; // 批号
    public LinearLayout produceDateLayout; //生产日期
    public TextView produceDateText; // 生产日期
    public LinearLayout expiryDateLayout;  //有效期至
    public TextView expiryDateText; // 有效期至
    public LinearLayout snCountLayout; //序列号数量
    public TextView snCountText; // 序列号数量
    public TextView stockInfoText; //仓库信息
    public TextView mustQtyText; // 应发数量
    public TextView mustQtyLabelText; // 应发数量标签
    public TextView qtyText; // 实发数量
    public TextView qtyLabelText; // 实发数量标签
    public TextView pickButton; // 拣货按钮
    public TextView copyButton; // 复制
    public TextView editButton; // 编辑
    public TextView deleteButton; //删除按钮
    public TextView printButton; // 打印

    public PrdppbomToPickmtrlEntryItem(Activity activity, ViewGroup parent) {
        super(activity, R.layout.activity_common_bill_list_item, parent);
    }

    /**
     * 绑定记录行模型
     *
     * @param model 记录行模型
     */
    @Override
    public void bindView(PrdppbomEntry model) {
        // The entry is stored as data before auto-fill below may change it, so data and the
        // displayed values refer to the same object.
        this.data = model;
        //序号
        BillViewHelper.setSumText(position, 1, seqText);
        //物料名称
        BillViewHelper.setMaterialNameText(model, materialNameText);
        //物料编码和规格
        materialNumberLayout.setVisibility(View.VISIBLE);
        // The specification row is hidden when the number-and-spec helper returns null or the spec
        // is empty; otherwise it is shown, and only then is the spec text written.
        if(BillViewHelper.setMaterialNumberAndSpec(model, materialNumberText) == null || model.getFMaterialId_FSpecification().equals("")) {
            specificationLayout.setVisibility(View.GONE);
        } else {
            //物料规格
            specificationLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setMaterialSpecText(model, specificationText);
        }
        //自动填充分录仓库
        String fStockNumber = StringUtils.getString(model.getFStockId_FNumber());
        // Auto-fill runs only for an entry whose stock number is empty, and only when
        // IsAutoSetStock is true (false if unset) and a UserStockFNumber is configured.
        if(fStockNumber.equals("")) {
            Boolean isAutoSetStock = AppConfig.getBoolean("IsAutoSetStock",false);
            String userStockFNumber = AppConfig.getString("UserStockFNumber");
            if(isAutoSetStock && !userStockFNumber.equals("")) {
                Boolean fIsOpenLocation = false;
                // The location helper runs only if the stock helper returns true, and its result
                // becomes the open-location flag. For example, stock true and location true gives
                // true, while stock false gives false without touching the location fields. The
                // model is changed in place, so this affects any later reader of the entry, not
                // only the display.
                if(BillViewHelper.setStockIdAndMatchName("UserStockFId", model, "UserStockFNumber", "UserStockFName", "FIsOpenLocation", "1")) {
                    fIsOpenLocation = BillViewHelper.setStockLocFields("UserStockLocFId", model, "UserStockLocFNumber", "UserStockLocFName", true);
                }
                // The flag is written even when the stock helper returned false, so after
                // auto-fill it is true only when both helpers returned true in turn.
                model.setFIsOpenLocation(fIsOpenLocation);
            }
        }
        //仓库名称和仓位
        String stockInfo = BillViewHelper.appendStockNameFormatted(model,BillViewHelper.newBuilderFrom("仓库:"));
        // The location name is appended after two spaces only for a positive location id; an id of
        // 0 or less shows the stock part alone.
        if(model.getFStockLocId() > 0) {
            stockInfo = BillViewHelper.appendStockLocNameFromModel(model,BillViewHelper.newBuilderConcat(stockInfo,"  "));
        }
        // The helper writes stockInfo into stockInfoText itself, and its boolean result decides
        // whether the separate lot row appears.
        if(BillViewHelper.setTextAndMatchLot(stockInfoText, stockInfo, model, "")) {
            lotLayout.setVisibility(View.GONE);
        } else {
            lotLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setLotText(model, lotText);
        }
        //辅助属性
        if(model.getFIsAuxProp()) {
            auxPropLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setAuxPropNameText(model, auxPropText);
        } else {
            auxPropLayout.setVisibility(View.GONE);
        }
        //生产日期
        if(!model.getFProduceDate().equals("")) {
            produceDateLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setProduceDateText(model, produceDateText);
        } else {
            produceDateLayout.setVisibility(View.GONE);
        }
        //有效期至
        if(!model.getFExpiryDate().equals("")) {
            expiryDateLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setExpiryDateText(model, expiryDateText);
        } else {
            expiryDateLayout.setVisibility(View.GONE);
        }
        //序列号数量
        if(model.getFIsSNManage()) {
            snCountLayout.setVisibility(View.VISIBLE);
            // showSnCount redraws the count only when the helper returns a list and the model's
            // serial list is non-empty; otherwise the row stays visible with whatever the helper
            // wrote.
            if(BillViewHelper.setTextAndGetSnList("0",snCountText, model) != null && model.getListSN().size() > 0) {
                BillViewHelper.showSnCount(model, snCountText);
            }
        } else {
            snCountLayout.setVisibility(View.GONE);
        }
        // 应发数量
        mustQtyLabelText.setText("应发数量");
        BillViewHelper.setMustQtyFormatted(model, mustQtyText);
        // 实发数量
        qtyLabelText.setText("实发数量");
        // The actual quantity turns red when setQtyTextAndBits returns a value different from
        // qtyBits for the same model, and main_color when they match. Both branches set the
        // colour, so a row bound again keeps no colour from its last record.
        if(BillViewHelper.setQtyTextAndBits(model, qtyText) != BillViewHelper.qtyBits(model)) {
            qtyText.setTextColor(getResources().getColor(R.color.red));
        } else {
            qtyText.setTextColor(getResources().getColor(R.color.main_color));
        }
    }
    /**
     * 创建子视图
     */
    @SuppressLint("InflateParams")
    @Override
    public View createView() {

        // Button visibility is set once per view here and never changed in bindView. Each button
        // is found with this item as its click handler, so its taps reach onClick.
        pickButton = findView(R.id.btn_pick,this);  // 拣货按钮
        pickButton.setVisibility(View.VISIBLE);
        copyButton = findView(R.id.btn_copy,this);  // 复制按钮
        copyButton.setVisibility(View.VISIBLE);
        deleteButton = findView(R.id.btn_delete,this);  // 删除按钮
        // Delete is looked up and registered like the others but hidden, so it cannot be tapped in
        // this row.
        deleteButton.setVisibility(View.GONE);
        printButton = findView(R.id.btn_print,this);  // 打印按钮
        printButton.setVisibility(View.VISIBLE);
        editButton = findView(R.id.btn_edit,this);  // 编辑按钮
        editButton.setVisibility(View.VISIBLE);
        //查找子控件
        seqText = findView(R.id.tvFSeq); // 序号
        materialNameText = findView(R.id.tvFMaterialId_FName); // 物料名称
        materialNumberLayout = findView(R.id.llFMaterialId_FNumber); //物料编码
        materialNumberText = findView(R.id.tvFMaterialId_FNumber); // 物料编码
        specificationLayout =  findView(R.id.llFMaterialId_FSpecification); //物料规格
        specificationText = findView(R.id.tvFMaterialId_FSpecification); // 物料规格
        auxPropLayout = findView(R.id.llFAuxPropId_FName); //辅助属性
        auxPropText = findView(R.id.tvFAuxPropId_FName); // 辅助属性
        lotLayout =  findView(R.id.llFLot_Text); //批号
        lotText = findView(R.id.tvFLot_Text); // 批号
        produceDateLayout = findView(R.id.llFProduceDate); //生产日期
        produceDateText = findView(R.id.tvFProduceDate); // 生产日期
        expiryDateLayout = findView(R.id.llFExpiryDate); //有效期至
        expiryDateText = findView(R.id.tvFExpiryDate); // 有效期至
        snCountLayout = findView(R.id.llFSNCount);       //序列号数量
        snCountText = findView(R.id.tvFSNCount); //序列号数量
        stockInfoText = findView(R.id.tvStocknfo); //仓库信息
        mustQtyText = findView(R.id.tvFMustQty); // 应发数量
        mustQtyLabelText = findView(R.id.tvFMustQtyText); // 应发数量标签
        qtyText = findView(R.id.tvFQty); // 实发数量
        qtyLabelText = findView(R.id.tvFQtyText); // 实发数量标签

        return itemView;
    }

    @Override
    public void onClick(View v) {
        // The tapped view lets the listener tell pick, copy, edit and print apart by id, and this
        // item tells it which row and entry were tapped.
        BaseView.OnViewClickListener listener = this.onViewClickListener;
        if(listener != null) {
            listener.onViewClick(this,v);
        }
    }
}
