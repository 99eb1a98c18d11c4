/*
 * Shows one applied-goods entry as a read-only card, using a different layout from the editable
 * card. The constructor gives BaseView the layout, createView caches six text views, and bindView
 * writes label-prefixed values into them. Before filling the fields, bindView may copy the user's
 * configured warehouse and location onto an entry that has no warehouse number, so binding changes
 * the model as well as the screen.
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

public class ApplyGoodsShowCardViewHolder extends BaseView<SCMSApplyGoolsEntry> implements OnClickListener {

    public TextView seq;
    public TextView materialName;
    public TextView materialType;
    public TextView spec;
    public TextView mustQty;
    public TextView arrivalDate;


    @Override
    @SuppressLint("InflateParams")
    public View createView() {
        // Views are looked up once here; each later bindView only changes their text and
        // visibility.
        seq = (TextView) findView(R.id.tvFSeq);
        materialName = (TextView) findView(R.id.tvFMaterialId_FName);
        materialType = (TextView) findView(R.id.tvFStockId_FName);
        spec = (TextView) findView(R.id.tvFOtherInfo);
        arrivalDate = (TextView) findView(R.id.tvFArrivalDate);
        mustQty = (TextView) findView(R.id.tvFMUSTQTY);

        return itemView;
    }

    @Override
    public void bindView(SCMSApplyGoolsEntry item) {
        data = item;

        // The sequence number is set from the adapter position and an offset of 1.
        setSumText(position, 1, seq);
        materialName.setText(newBuilderFrom("物料:").append(StringUtils.getString(item.getFMaterialId_FName())).toString());

        // 获取仓库
        if (StringUtils.getString(item.getFStockId_FNumber()).equals("")) {
            // This block is skipped unless the entry's warehouse number is empty, IsAutoSetStock
            // is true (default false) and UserStockFNumber is non-empty.
            Boolean configStock = AppConfig.getBoolean("IsAutoSetStock", false);
            String strStockCode = AppConfig.getString("UserStockFNumber");

            if (configStock && !strStockCode.equals("")) {
                // If applying the configured warehouse returns false, the location step is
                // skipped, and the final Boolean is stored as the entry's open-location flag.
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
        // The stock-name view is reused for the material type label.
        materialType.setText(newBuilderFrom("物料类别:").append(item.getFMaterialId_FMaterialType()).toString());
        spec.setText(newBuilderFrom("规格:").append(StringUtils.getString(item.getFMaterialId_FSpecification())).toString());
        spec.setVisibility(View.VISIBLE);
        // This card shows FMustQty as the applied quantity, not FQty.
        mustQty.setText(newBuilderFrom("申请数量:").append(StringUtils.formatNumber(item.getFMustQty())).toString());
        arrivalDate.setText(newBuilderFrom("到货日期:").append(StringUtils.getString(item.getFArrivalDate())).toString());

    }

    /**
     * The show-list layout passed here must contain every id that createView looks up.
     */
    public ApplyGoodsShowCardViewHolder(Activity activity, ViewGroup parent) {
        super(activity, R.layout.activity_scms_apply_gools_bill_show_list_card_item, parent);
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
