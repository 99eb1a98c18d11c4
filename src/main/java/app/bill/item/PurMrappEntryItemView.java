/*
 * Shows one return-request entry as a list card: createView looks up the text views, and bindView
 * fills them from a PurMrappEntry. Binding can also write into the entry, filling an empty stock
 * from the values stored under the UserStock settings. Stock and location text goes to
 * BillViewHelper.setTextAndMatchLot. Lot, auxiliary property and dates form one optional text
 * block, and the real-return quantity is colored by a bit-level comparison.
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
 * 退料申请分录视图
 */
public class PurMrappEntryItemView extends BaseView<PurMrappEntry> implements View.OnClickListener {
    public TextView tvSeq;
    public TextView tvMaterialName;
    public TextView tvStockName;
    public TextView tvOtherInfo;
    public TextView tvMrappQty;
    public TextView tvRealQty;
    public TextView tvReplenishQty;
    public TextView tvKeapAmtQty;

    public PurMrappEntryItemView(Activity context, ViewGroup parent) {
        super(context, R.layout.activity_purmrapp_to_purmrb_bill_list_card_item, parent);
    }

    /**
     * Must run before bindView, because every field used there is assigned only here; it returns
     * the itemView inflated by BaseView.
     */
    @SuppressLint("InflateParams")
    @Override
    public View createView() {

        tvSeq = (TextView) findView(R.id.tvFSeq);
        tvMaterialName = (TextView) findView(R.id.tvFMaterialId_FName);
        tvStockName = (TextView) findView(R.id.tvFStockId_FName);
        tvOtherInfo = (TextView) findView(R.id.tvFOtherInfo);
        tvMrappQty = (TextView) findView(R.id.tvFMRAPPQTY);
        tvRealQty = (TextView) findView(R.id.tvFREALQTY);
        tvReplenishQty = (TextView) findView(R.id.tvFREPLENISHQTY);
        tvKeapAmtQty = (TextView) findView(R.id.tvFKEAPAMTQTY);

        return itemView;
    }

    @Override
    public void bindView(PurMrappEntry data) {
        this.data = data;

        //序号
        BillViewHelper.setSumText(position, 1, tvSeq);
        //物料名称
        tvMaterialName.setText(BillViewHelper.newBuilderFrom("物料:").append(StringUtils.getString(data.getFMaterialId_FName())).toString());
        //仓库没有赋值时，按系统设置自动赋值登录仓库
        if (StringUtils.getString(data.getFStockId_FNumber()).equals("")) {
            // Auto-fill runs only when the stock number is empty, IsAutoSetStock is true (false
            // when unset) and UserStockFNumber is non-empty; otherwise the entry is left
            // untouched.
            Boolean isAutoSetStock = AppConfig.getBoolean("IsAutoSetStock", false);
            String defaultStockNumber = AppConfig.getString("UserStockFNumber");
            //判断系统设置中仓库是否可用
            if (isAutoSetStock && !defaultStockNumber.equals("")) {
                // The helper's Boolean decides the location step. True fills location fields from
                // the UserStockLoc settings and stores that helper's result as FIsOpenLocation;
                // false clears FIsOpenLocation.
                Boolean result = BillViewHelper.setStockIdAndMatchName("UserStockFId", data, "UserStockFNumber", "UserStockFName", "FIsOpenLocation", "1");//仓库赋值
                if (result) {//判断是否启用仓位管理
                    Boolean isFlag = BillViewHelper.setStockLocFields("UserStockLocFId", data, "UserStockLocFNumber", "UserStockLocFName", true);//仓位赋值
                    data.setFIsOpenLocation(isFlag);
                } else {
                    data.setFIsOpenLocation(false);
                }
            }
        }
        // Built after the auto-fill, so a stock filled from settings is what appears. The name is
        // added in parentheses only when non-empty: number WH01 with name Main gives
        // 仓库:WH01(Main).
        String info = BillViewHelper.newBuilderFrom("仓库:").append(StringUtils.getString(data.getFStockId_FNumber())).toString();
        if (!data.getFStockId_FName().equals("")) {
            info = info.concat("(").concat(data.getFStockId_FName()).concat(")");
        }
        //构建FStockLocId<仓位>信息
        if (data.getFStockLocId() > 0) {
            // The location goes on its own line, only for a positive FStockLocId, with its name in
            // parentheses when present.
            info = BillViewHelper.newBuilderConcat(info, "\n仓位:").append(data.getFStockLocId_FNumber()).toString();
            if (!data.getFStockLocId_FName().equals("")) {
                info = info.concat("(").concat(data.getFStockLocId_FName()).concat(")");
            }
        }
        //构建FLot_Text<批号>信息
        String infoOther = "";
        // The stock text is passed to the helper along with tvStockName; when it returns false,
        // the lot label and FLot_Text start the extra-info block.
        boolean autoLot = BillViewHelper.setTextAndMatchLot(tvStockName, info, data, "");
        if (!autoLot) {
            infoOther = BillViewHelper.buildStringTriple(infoOther, "", "批号:").append(data.getFLot_Text()).toString();
        }

        // The auxiliary property is included when its name is non-empty. Each item is prefixed
        // with a newline only when the block already has text, so with just both dates set the
        // result is two lines and no blank first line.
        if (data.getFAuxPropId_FName() != null && !data.getFAuxPropId_FName().equals("")) {
            infoOther = BillViewHelper.newBuilderFrom(infoOther)
                    .append(infoOther.equals("") ? "" : "\n")
                    .append("辅助属性:").append(data.getFAuxPropId_FName()).toString();
        }
        if (!data.getFProduceDate().equals("")) {
            infoOther = BillViewHelper.newBuilderFrom(infoOther)
                    .append(infoOther.equals("") ? "" : "\n")
                    .append("生产日期:").append(data.getFProduceDate()).toString();
        }
        if (!data.getFExpiryDate().equals("")) {
            infoOther = BillViewHelper.newBuilderFrom(infoOther)
                    .append(infoOther.equals("") ? "" : "\n")
                    .append("有效期至:").append(data.getFExpiryDate()).toString();
        }
        tvOtherInfo.setText(infoOther);
        // An empty block hides the row instead of leaving a blank line; both branches set
        // visibility, so only this entry decides it.
        if (infoOther.equals("")) {
            tvOtherInfo.setVisibility(View.GONE);
        } else {
            tvOtherInfo.setVisibility(View.VISIBLE);
        }

        tvMrappQty.setText(BillViewHelper.newBuilderFrom("申请退料数量:").append(StringUtils.formatNumber(data.getFMustQty())).toString());//申请数量
        tvRealQty.setText(BillViewHelper.newBuilderFrom("实退数量:").append(StringUtils.formatNumber(data.getFQty())).toString());//实退数量
        tvReplenishQty.setText(BillViewHelper.newBuilderFrom("补料数量:").append(StringUtils.formatNumber(data.getFREPLENISHQTY())).toString());//补料数量
        tvKeapAmtQty.setText(BillViewHelper.newBuilderFrom("扣款数量:").append(StringUtils.formatNumber(data.getFKEAPAMTQTY())).toString());//扣款数量
        // Compares raw bit patterns rather than values, so 0.0 and -0.0 count as different; any
        // difference turns the real-return quantity red, otherwise it uses the main color.
        if (Double.doubleToLongBits(data.getFMustQty()) != BillViewHelper.qtyBits(data))
            tvRealQty.setTextColor(getResources().getColor(R.color.red));
        else
            tvRealQty.setTextColor(getResources().getColor(R.color.main_color));
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        }
        return;
    }
}
