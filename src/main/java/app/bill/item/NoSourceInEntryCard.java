/*
 * Shows one line of a no-source inbound bill as a list card and passes taps on its action buttons
 * to the card's owner. createView must run before bindView, because it fills the public view
 * fields that bindView writes to. It also hides the pick button and shows copy, delete, print and
 * edit. bindView may first fill a blank warehouse from the user's saved defaults. It then builds
 * the warehouse line, shows or hides the lot, auxiliary property, date and serial-number rows, and
 * colours the received quantity.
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
import app.config.AppConfig;
import app.util.StringUtils;
import com.hj.wms.R;
import com.hj.wms.model.PurchaseOrderEntry;

/**
 * 无来源入库单据列表子卡片
 */
public class NoSourceInEntryCard extends BaseView<PurchaseOrderEntry> implements View.OnClickListener {
    public TextView seqText;
    public TextView materialNameText;
    //物料编码
    public LinearLayout materialNumberLayout;
    public TextView materialNumberText;
    //辅助属性
    public LinearLayout auxPropLayout;
    public TextView auxPropText;

    public LinearLayout lotLayout;
    public TextView lotText;
    public LinearLayout produceDateLayout;
    public TextView produceDateText;
    public LinearLayout expiryDateLayout;
    public TextView expiryDateText;
    //序列号
    public LinearLayout snCountLayout;
    public TextView snCountText;
    //仓位/仓库
    public TextView stockInfoText;
    //实收
    public TextView qtyText;
    public TextView qtyLabelText;
    //拣货
    public TextView pickButton;
    public TextView copyButton;
    public TextView deleteButton;
    public TextView editButton;
    public TextView printButton;

    public NoSourceInEntryCard(Activity context, final ViewGroup viewGroup) {
        super(context, R.layout.activity_stk_nosource_in_stock_bill_list_card_item, viewGroup);
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView() {
        // Each button is looked up with this card as its click listener, so its taps arrive in
        // onClick; the plain views below are looked up without one.
        pickButton =  (TextView)findView(R.id.btn_pick,this);
        pickButton.setVisibility(View.GONE);
        copyButton =  (TextView)findView(R.id.btn_copy,this);
        copyButton.setVisibility(View.VISIBLE);
        deleteButton =  (TextView)findView(R.id.btn_delete,this);
        deleteButton.setVisibility(View.VISIBLE);
        printButton =  (TextView)findView(R.id.btn_print,this);
        printButton.setVisibility(View.VISIBLE);
        editButton =  (TextView)findView(R.id.btn_edit,this);
        editButton.setVisibility(View.VISIBLE);

        seqText = (TextView) findView(R.id.tvFSeq);
        materialNameText = (TextView) findView(R.id.tvFMaterialId_FName);
        //物料编码
        materialNumberLayout = (LinearLayout) findView(R.id.llFMaterialId_FNumber);
        materialNumberText = (TextView) findView(R.id.tvFMaterialId_FNumber);
        //辅助属性
        auxPropLayout = (LinearLayout) findView(R.id.llFAuxPropId_FName);
        auxPropText = (TextView) findView(R.id.tvFAuxPropId_FName);

        lotLayout = (LinearLayout) findView(R.id.llFLot_Text);
        lotText = (TextView) findView(R.id.tvFLot_Text);
        produceDateLayout = (LinearLayout) findView(R.id.llFProduceDate);
        produceDateText = (TextView) findView(R.id.tvFProduceDate);
        expiryDateLayout = (LinearLayout) findView(R.id.llFExpiryDate);
        expiryDateText = (TextView) findView(R.id.tvFExpiryDate);
        //序列号
        snCountLayout = (LinearLayout) findView(R.id.llFSNCount);
        snCountText = (TextView) findView(R.id.tvFSNCount);
        //仓位/仓库
        stockInfoText = (TextView) findView(R.id.tvStocknfo);
        //实收
        qtyText = (TextView) findView(R.id.tvFQty);
        qtyLabelText = (TextView) findView(R.id.tvFQtyText);

        return itemView;
    }
    @Override
    public void bindView(PurchaseOrderEntry entry) {
        // Kept in data so a handler that onClick hands this card to can reach the entry being
        // shown.
        this.data = entry;

        BillViewHelper.setSumText(position,1, seqText);
        //物料名称
        BillViewHelper.setMaterialNameText(entry, materialNameText);
        //物料代码
        materialNumberLayout.setVisibility(View.VISIBLE);
        materialNumberText.setText(StringUtils.getString(entry.getFMaterialId_FNumber()));

        //设置默认仓库/仓位
        if(StringUtils.getString(entry.getFStockId_FNumber()).equals("")){
            Boolean IsAutoSetStock = AppConfig.getBoolean("IsAutoSetStock",false);
            String UserStockFNumber = AppConfig.getString("UserStockFNumber");
            if(IsAutoSetStock && !UserStockFNumber.equals("")){
                // FIsOpenLocation follows the outcome: if the saved warehouse is applied, it takes
                // the result of filling the saved location fields; otherwise it is set false.
                if(BillViewHelper.setStockIdAndMatchName("UserStockFId",entry,"UserStockFNumber","UserStockFName","FIsOpenLocation","1")){
                    entry.setFIsOpenLocation(BillViewHelper.setStockLocFields("UserStockLocFId",entry,"UserStockLocFNumber","UserStockLocFName",true));
                }else{
                    entry.setFIsOpenLocation(false);
                }
            }
        }
        //仓库/仓位
        String stockInfo = BillViewHelper.appendStockNameFormatted(entry,BillViewHelper.newBuilderFrom("仓库:"));
        if (entry.getFStockLocId() > 0) {
            stockInfo = BillViewHelper.appendStockLocNameFromModel(entry,BillViewHelper.newBuilderConcat(stockInfo,"  "));
        }
        //批号
        if(!BillViewHelper.setTextAndMatchLot(stockInfoText,stockInfo,entry,"")){
            lotLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setLotText(entry,lotText);
        }else{
            lotLayout.setVisibility(View.GONE);
        }

        if(entry.getFIsAuxProp()) {
            auxPropLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setAuxPropNameText(entry,auxPropText);
        }else{
            auxPropLayout.setVisibility(View.GONE);
        }

        // The produce and expiry dates are dereferenced directly, so they must be non-null; an
        // empty string hides their row.
        if(!entry.getFProduceDate().equals("")) {
            produceDateLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setProduceDateText(entry,produceDateText);
        }else{
            produceDateLayout.setVisibility(View.GONE);
        }

        if(!entry.getFExpiryDate().equals("")) {
            expiryDateLayout.setVisibility(View.VISIBLE);
            BillViewHelper.setExpiryDateText(entry,expiryDateText);
        }else{
            expiryDateLayout.setVisibility(View.GONE);
        }

        // For serial-managed entries the row is shown. If setTextAndGetSnList returns null,
        // nothing more happens. Otherwise the count is shown only when the entry's SN list holds
        // at least one item. Entries that are not serial-managed hide the row.
        if(entry.getFIsSNManage()){
            snCountLayout.setVisibility(View.VISIBLE);
            if(BillViewHelper.setTextAndGetSnList("0",snCountText,entry) == null){
            }else if(entry.getListSN().size() > 0){
                BillViewHelper.showSnCount(entry,snCountText);
            }
        }else{
            snCountLayout.setVisibility(View.GONE);
        }

        qtyLabelText.setText("实收数量");
        // The long from setQtyTextAndBits is compared with qtyBits(entry); any difference colours
        // the quantity red and equality uses main_color. Both branches set a colour so a reused
        // card does not keep an earlier row's red.
        if(BillViewHelper.setQtyTextAndBits(entry,qtyText) != BillViewHelper.qtyBits(entry)) {
            qtyText.setTextColor(getResources().getColor(R.color.red));
        }else{
            qtyText.setTextColor(getResources().getColor(R.color.main_color));
        }

    }

    @Override
    public void onClick(View view) {
        // Hands the card and the tapped view to the owner; with no listener set, taps are dropped.
        if (this.onViewClickListener != null) {
            this.onViewClickListener.onViewClick(this, view);
        }
    }
}
