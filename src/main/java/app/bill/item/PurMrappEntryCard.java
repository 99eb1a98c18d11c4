/*
 * Shows one line of a purchase return request as a card with its material, warehouse and location,
 * a combined block of other details, and four labelled quantity rows. createView looks up the text
 * views. bindView may first fill a blank warehouse from the user's saved defaults, then composes
 * each text as a labelled string. The actual-return quantity is coloured by comparing the bits of
 * the request quantity with qtyBits of the entry.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.config.AppConfig;
import app.util.StringUtils;
import com.hj.wms.R;
import com.hj.wms.model.PurMrappEntry;

/**
 * 采购退料申请单单据列表卡片
 */
public class PurMrappEntryCard extends BaseView<PurMrappEntry> implements View.OnClickListener {
    public TextView seqText;
    public TextView materialNameText;
    public TextView stockNameText;
    public TextView otherInfoText;
    public TextView mrappQtyText;      //申请退料数量
    public TextView realQtyText;       //实退数量
    public TextView replenishQtyText;  //补料数量
    public TextView deductQtyText;     //扣款数量

    public PurMrappEntryCard(Activity context, final ViewGroup viewGroup) {
        super(context, R.layout.activity_receive_bill_to_purmrb_bill_list_card_item, viewGroup);
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView() {
        seqText = (TextView) findView(R.id.tvFSeq);
        materialNameText = (TextView) findView(R.id.tvFMaterialId_FName);
        stockNameText = (TextView) findView(R.id.tvFStockId_FName);

        otherInfoText = (TextView) findView(R.id.tvFOtherInfo);
        mrappQtyText = (TextView) findView(R.id.tvFMRAPPQTY);
        realQtyText = (TextView) findView(R.id.tvFREALQTY);
        replenishQtyText = (TextView) findView(R.id.tvFREPLENISHQTY);
        deductQtyText = (TextView) findView(R.id.tvFKEAPAMTQTY);

        return itemView;
    }
    @Override
    public void bindView(PurMrappEntry entry) {
        this.data = entry;

        String line;

        BillViewHelper.setSumText(position,1, seqText);

        //物料
        line = BillViewHelper.newBuilderFrom("物料:").append(StringUtils.getString(entry.getFMaterialId_FName())).toString();
        materialNameText.setText(line);

        //设置默认仓库/仓位
        if(StringUtils.getString(entry.getFStockId_FNumber()).equals("")){
            Boolean IsAutoSetStock = AppConfig.getBoolean("IsAutoSetStock",false);
            String UserStockFNumber = AppConfig.getString("UserStockFNumber");
            if(IsAutoSetStock && !UserStockFNumber.equals("")){
                if(BillViewHelper.setStockIdAndMatchName("UserStockFId",entry,"UserStockFNumber","UserStockFName","FIsOpenLocation","1")){
                    entry.setFIsOpenLocation(BillViewHelper.setStockLocFields("UserStockLocFId",entry,"UserStockLocFNumber","UserStockLocFName",true));
                }else{
                    entry.setFIsOpenLocation(false);
                }
            }
        }
        //仓库/仓位
        line = BillViewHelper.newBuilderFrom("仓库:").append(StringUtils.getString(entry.getFStockId_FNumber())).toString();
        if(!entry.getFStockId_FName().equals("")){
            line = BillViewHelper.newBuilderConcat(line,"(").append(entry.getFStockId_FName()).append(")").toString();
        }
        if (entry.getFStockLocId() > 0) {
            line = BillViewHelper.newBuilderConcat(line,"\n仓位:").append(entry.getFStockLocId_FNumber()).toString();
            if(!entry.getFStockLocId_FName().equals("")){
                line = BillViewHelper.newBuilderConcat(line,"(").append(entry.getFStockLocId_FName()).append(")").toString();
            }
        }

        //其他信息
        String otherInfo = "";
        //批号
        if(!BillViewHelper.setTextAndMatchLot(stockNameText,line,entry,"")){
            otherInfo = BillViewHelper.buildStringTriple("",otherInfo,"批号:").append(entry.getFLot_Text()).toString();
        }

        if(entry.getFAuxPropId_FName() != null && !entry.getFAuxPropId_FName().equals("")) {
            otherInfo = BillViewHelper.newBuilderFrom(otherInfo).append(otherInfo.equals("")?"":"\n").append("辅助属性:").append(entry.getFAuxPropId_FName()).toString();
        }

        if(!entry.getFProduceDate().equals("")) {
            otherInfo = BillViewHelper.newBuilderFrom(otherInfo).append(otherInfo.equals("")?"":"\n").append("生产日期:").append(entry.getFProduceDate()).toString();
        }

        if(!entry.getFExpiryDate().equals("")) {
            otherInfo = BillViewHelper.newBuilderFrom(otherInfo).append(otherInfo.equals("")?"":"\n").append("有效期至:").append(entry.getFExpiryDate()).toString();
        }

        // An empty block hides the view, so the card shows no blank line for it.
        otherInfoText.setText(otherInfo);
        if(otherInfo.equals("")){
            otherInfoText.setVisibility(View.GONE);
        }else{
            otherInfoText.setVisibility(View.VISIBLE);
        }

        // Each quantity is formatted by StringUtils.formatNumber behind its own label.
        mrappQtyText.setText(BillViewHelper.newBuilderFrom("申请退料数量:").append(StringUtils.formatNumber(entry.getFMustQty())).toString());
        realQtyText.setText(BillViewHelper.newBuilderFrom("实退数量:").append(StringUtils.formatNumber(entry.getFQty())).toString());
        replenishQtyText.setText(BillViewHelper.newBuilderFrom("补料数量:").append(StringUtils.formatNumber(entry.getFREPLENISHQTY())).toString());
        deductQtyText.setText(BillViewHelper.newBuilderFrom("扣款数量:").append(StringUtils.formatNumber(entry.getFKEAPAMTQTY())).toString());

        // The bits of the request quantity are compared with qtyBits(entry). Any difference
        // colours the actual-return quantity red, and both branches set a colour so reused views
        // do not keep an earlier row's red.
        if(Double.doubleToLongBits(entry.getFMustQty()) != BillViewHelper.qtyBits(entry)) {
            realQtyText.setTextColor(getResources().getColor(R.color.red));
        }else{
            realQtyText.setTextColor(getResources().getColor(R.color.main_color));
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }
}
