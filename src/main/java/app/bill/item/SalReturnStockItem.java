/*
 * Shows one sales return notice entry as a compact card for the return-to-stock step, with text
 * built inline rather than in per-row layouts. bindView may fill a default stock into the model
 * from settings, then writes the stock and location text, gathers lot, auxiliary property, produce
 * date and expiry into one multi-line field, and shows the must and actual return quantities.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import app.config.AppConfig;
import app.util.StringUtils;
import zuo.biao.library.base.BaseView;

import com.hj.wms.R;
import com.hj.wms.model.SalReturnNoticeEntry;

public class SalReturnStockItem extends BaseView<SalReturnNoticeEntry> implements View.OnClickListener {

    public TextView seq;
    public TextView stockName;
    public TextView materialName;
    public TextView otherInfo;
    public TextView mustQty;
    public TextView realQty;

    @Override
    public void bindView(SalReturnNoticeEntry model) {
        this.data = model;

        BillViewHelper.setSumText(position, 1, seq);
        materialName.setText(BillViewHelper.newBuilderFrom("物料:").append(StringUtils.getString(model.getFMaterialId_FName())).toString());

        String other = "";
        String stockText;
        // An empty stock number lets the AppConfig default stock be written into the model, but
        // only when IsAutoSetStock is true and UserStockFNumber is non-empty. FIsOpenLocation is
        // then set from the location helper, or set to false.
        if (StringUtils.getString(model.getFStockId_FNumber()).equals("")) {
            Boolean isAutoStock = AppConfig.getBoolean("IsAutoSetStock", false);
            String autoStockNumber = AppConfig.getString("UserStockFNumber");
            if (isAutoStock && !autoStockNumber.equals("")) {
                if (BillViewHelper.setStockIdAndMatchName("UserStockFId", model, "UserStockFNumber", "UserStockFName", "FIsOpenLocation", "1")) {
                    model.setFIsOpenLocation(BillViewHelper.setStockLocFields("UserStockLocFId", model, "UserStockLocFNumber", "UserStockLocFName", true));
                } else {
                    model.setFIsOpenLocation(false);
                }
            }
        }

        // Example: stock number A01 with name Main, location id 5, location number L1 and an empty
        // location name gives "仓库:A01(Main)\n仓位:L1".
        stockText = BillViewHelper.newBuilderFrom("仓库:").append(StringUtils.getString(model.getFStockId_FNumber())).toString();
        if (!model.getFStockId_FName().equals("")) {
            stockText = BillViewHelper.newBuilderConcat(stockText, "(").append(model.getFStockId_FName()).append(")").toString();
        }
        if (model.getFStockLocId() > 0) {
            stockText = BillViewHelper.newBuilderConcat(stockText, "\n仓位:").append(model.getFStockLocId_FNumber()).toString();
            if (!model.getFStockLocId_FName().equals("")) {
                stockText = BillViewHelper.newBuilderConcat(stockText, "(").append(model.getFStockLocId_FName()).append(")").toString();
            }
        }

        // sets the stock text; a false result adds the lot number to the other info
        boolean noLot = BillViewHelper.setTextAndMatchLot(stockName, stockText, model, "");
        if (!noLot) {
            // The lot line becomes the first part of other only when the helper returns false.
            other = BillViewHelper.buildStringTriple("", "", "批号:").append(model.getFLot_Text()).toString();
        }

        if (model.getFAuxPropId_FName() != null) {
            if (!model.getFAuxPropId_FName().equals("")) {
                // A line break is added only if other already has text. For example, no lot,
                // auxiliary property Red and expiry E give "辅助属性:Red\n有效期至:E".
                other = BillViewHelper.newBuilderFrom(other).append(other.equals("") ? "" : "\n").append("辅助属性:").append(model.getFAuxPropId_FName()).toString();
            }
        }
        if (!model.getFProduceDate().equals("")) {
            other = BillViewHelper.newBuilderFrom(other).append(other.equals("") ? "" : "\n").append("生产日期:").append(model.getFProduceDate()).toString();
        }
        if (!model.getFExpiryDate().equals("")) {
            other = BillViewHelper.newBuilderFrom(other).append(other.equals("") ? "" : "\n").append("有效期至:").append(model.getFExpiryDate()).toString();
        }
        otherInfo.setText(other);
        // The field is hidden when none of the four parts produced text.
        if (other.equals("")) {
            otherInfo.setVisibility(View.GONE);
        } else {
            otherInfo.setVisibility(View.VISIBLE);
        }

        mustQty.setText(BillViewHelper.newBuilderFrom("应退数量:").append(StringUtils.formatNumber(model.getFMustQty())).toString());
        realQty.setText(BillViewHelper.newBuilderFrom("实退数量:").append(StringUtils.formatNumber(model.getFQty())).toString());
        // The color compares the bit pattern of FMustQty from Double.doubleToLongBits with
        // qtyBits, so only an exact match gives main_color. Under this rule 0.0 and -0.0 count as
        // different.
        if (Double.doubleToLongBits(model.getFMustQty()) != BillViewHelper.qtyBits(model)) {
            realQty.setTextColor(getResources().getColor(R.color.red));
        } else {
            realQty.setTextColor(getResources().getColor(R.color.main_color));
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public View createView() {
        seq = (TextView) findView(R.id.tvFSeq);
        materialName = (TextView) findView(R.id.tvFMaterialId_FName);
        stockName = (TextView) findView(R.id.tvFStockId_FName);
        otherInfo = (TextView) findView(R.id.tvFOtherInfo);
        mustQty = (TextView) findView(R.id.tvFMUSTQTY);
        realQty = (TextView) findView(R.id.tvFREALQTY);
        return itemView;
    }

    public SalReturnStockItem(Activity context, ViewGroup parent) {
        super(context, R.layout.activity_sal_return_notice_to_sal_return_stock_bill_list_card_item, parent);
    }


    @Override
    public void onClick(View v) {
        // Only the view id is read, and the tap goes no further.
        int id = v.getId();
    }

}
