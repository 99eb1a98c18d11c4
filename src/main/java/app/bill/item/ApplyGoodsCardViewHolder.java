/*
 * Shows one applied-goods entry as a card in a list. The constructor gives BaseView the card
 * layout, createView looks up the six text views once, and bindView fills them with label-prefixed
 * values for each entry. Binding also changes the entry itself: if it has no warehouse number and
 * auto-stock is configured, the user's configured warehouse and location are copied onto it.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import static app.bill.helper.BillViewHelper.*;
import zuo.biao.library.base.BaseView;
import app.config.AppConfig;
import app.util.StringUtils;
import com.hj.wms.R;
import com.hj.wms.model.SCMSApplyGoolsEntry;

public class ApplyGoodsCardViewHolder extends BaseView<SCMSApplyGoolsEntry> implements OnClickListener {

    public TextView seq;
    public TextView materialName;
    public TextView otherInfo;
    public TextView mustQty;
    public TextView stockName;
    public TextView arrivalDate;

    @Override
    @SuppressLint("InflateParams")
    public View createView() {

        // Views are looked up only here and reused for every entry this holder binds later.
        seq = (TextView) findView(R.id.tvFSeq);
        materialName = (TextView) findView(R.id.tvFMaterialId_FName);
        stockName = (TextView) findView(R.id.tvFStockId_FName);
        otherInfo = (TextView) findView(R.id.tvFOtherInfo);
        mustQty = (TextView) findView(R.id.tvFMUSTQTY);
        arrivalDate = (TextView) findView(R.id.tvFArrivalDate);


        return itemView;
    }

    @Override
    public void bindView(SCMSApplyGoolsEntry item) {
        // Keeps the bound entry on the holder before any text is set.
        data = item;

        // The sequence view is filled from the adapter position together with an offset of 1.
        setSumText(position, 1, seq);
        materialName.setText(newBuilderFrom("物料:").append(StringUtils.getString(item.getFMaterialId_FName())).toString());

        // 获取仓库
        if (StringUtils.getString(item.getFStockId_FNumber()).equals("")) {
            // Only entries whose warehouse number is empty reach this point; with IsAutoSetStock
            // off (its default is false) or no UserStockFNumber configured, the entry is left
            // exactly as received.
            Boolean configStock = AppConfig.getBoolean("IsAutoSetStock", false);
            String strStockCode = AppConfig.getString("UserStockFNumber");

            if (configStock && !strStockCode.equals("")) {
                // The Boolean from applying the configured warehouse decides whether the
                // configured location is applied too; a false from either step leaves
                // FIsOpenLocation false on the entry.
                Boolean isOpen = setStockIdAndMatchName("UserStockFId", item, "UserStockFNumber", "UserStockFName", "FIsOpenLocation", "1");
                if (isOpen) {
                    isOpen = setStockLocFields("UserStockLocFId", item, "UserStockLocFNumber", "UserStockLocFName", true);
                }
                else {
                    isOpen = false;
                }
                item.setFIsOpenLocation(isOpen);
            }
        }
        // The view looked up by the stock-name id shows the material code here, not a warehouse.
        stockName.setText(newBuilderFrom("物料代码:").append(item.getFMaterialId_FNumber()).toString());
        otherInfo.setText(newBuilderFrom("规格:").append(StringUtils.getString(item.getFMaterialId_FSpecification())).toString());
        otherInfo.setVisibility(View.VISIBLE);

        // The applied quantity comes from FQty and is passed through formatNumber.
        mustQty.setText(newBuilderFrom("申请数量:").append(StringUtils.formatNumber(item.getFQty())).toString());
        arrivalDate.setText(newBuilderFrom("到货日期:").append(StringUtils.getString(item.getFArrivalDate())).toString());

    }

    /**
     * BaseView inflates this card layout into itemView, which createView hands back.
     */
    public ApplyGoodsCardViewHolder(Activity activity, ViewGroup parent) {
        super(activity, R.layout.activity_scms_apply_gools_bill_list_card_item, parent);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            default:
                break;
        }
    }
}
