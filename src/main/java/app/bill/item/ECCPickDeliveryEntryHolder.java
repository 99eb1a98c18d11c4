/*
 * Shows one pick-delivery entry as a list card. createView looks up the card's text views once,
 * and bindView fills them from an ECCPickDeliveryEntry each time the card is bound. bindView first
 * works out a stock status label and colour. When the entry has no stock, it may fill a default
 * stock into the entry from AppConfig user settings before showing it. It then builds the actual
 * and suggested stock and location text, and gathers lot, aux property and dates into one optional
 * block. createView must run before bindView, which uses the cached fields.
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
import com.hj.wms.model.ECCPickDeliveryEntry;

/**
 * ECC 拣配单分录列表项
 *
 */
public class ECCPickDeliveryEntryHolder extends BaseView<ECCPickDeliveryEntry> implements View.OnClickListener {

    /**
     * 序号
     */
    public TextView seq;
    /**
     * 物料
     */
    public TextView materialName;

    /**
     * 仓库
     */
    public TextView stockName;

    /**
     * 其他信息（批号、辅助属性、日期）
     */
    public TextView otherInfo;
    //应拣数量
    public TextView mustQty;

    // 实拣数量
    public TextView realQty;

    //库存状态
    public TextView lockStockStatus;

    //建议仓库名称
    public TextView suggestStock;


    /**
     * Passes the card layout and parent to BaseView; the text views are looked up later, in
     * createView.
     */
    public ECCPickDeliveryEntryHolder(Activity activity, ViewGroup parent) {
        super(activity, R.layout.activity_ecc_pick_delivery_bill_list_card_item, parent);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * Looks up each TextView by id and keeps it in a field so bindView can update it without
     * further lookups; returns the itemView held by BaseView.
     */
    @SuppressLint("InflateParams")
    @Override
    public View createView() {
        //序号
        seq = (TextView) findView(R.id.tvFSeq);
        //物料名称
        materialName = (TextView) findView(R.id.tvFMaterialId_FName);
        //仓库信息
        stockName = (TextView) findView(R.id.tvFStockId_FName);

        otherInfo = (TextView) findView(R.id.tvFOtherInfo);

        mustQty = (TextView) findView(R.id.tvFMUSTQTY);
        realQty = (TextView) findView(R.id.tvFREALQTY);

        lockStockStatus = (TextView) findView(R.id.tvFEntryLockStockStatus_FName);

        suggestStock = (TextView) findView(R.id.tvFSuggestStockId_FName);


        return itemView;
    }

    @Override
    public void bindView(ECCPickDeliveryEntry entry) {
        // Keeps the bound entry on the holder so code holding this card can read back which entry
        // it shows.
        data = entry;

        //序号
        BillViewHelper.setSumText(position, 1, seq);

        // 物料
        materialName.setText(new StringBuilder("物料:").append(StringUtils.getString(entry.getFMaterialId_FName())).toString());//物料

        // 状态
        String status = "充足";// 2缺货;3未分配;其余充足
        // FEntryLockStockStatus 2 gives 缺货, 3 gives 未分配, and every other value (1, 0, or anything
        // else) keeps the default 充足; the outer check against 1 only skips the two comparisons.
        if (entry.getFEntryLockStockStatus() != 1) {
            if (entry.getFEntryLockStockStatus() == 2) {
                status = "缺货";
            } else if (entry.getFEntryLockStockStatus() == 3) {
                status = "未分配";
            }
        }
        // Colour is chosen separately from the label: only status 2 turns red, so 未分配 (status 3)
        // shows in main_color just like 充足.
        if (entry.getFEntryLockStockStatus() == 2) {
            lockStockStatus.setTextColor(getResources().getColor(R.color.red));
        } else {
            lockStockStatus.setTextColor(getResources().getColor(R.color.main_color));
        }
        lockStockStatus.setText(new StringBuilder("库存状态:").append(StringUtils.getString(status)).toString());

        String stockInfoText;

        // 仓库仓位信息设置
        if (StringUtils.getString(entry.getFStockId_FNumber()).equals("")) {// 仓库为空才启用默认设置
            // The default stock is applied only when the entry has no stock number, IsAutoSetStock
            // is true and UserStockFNumber is non-empty; otherwise the entry is left as it is.
            Boolean autoSetStock = AppConfig.getBoolean("IsAutoSetStock", false);
            String stockNumber = AppConfig.getString("UserStockFNumber");
            if (autoSetStock && !stockNumber.equals("")) {
                // When setStockIdAndMatchName returns true, FIsOpenLocation takes the result of
                // setStockLocFields; when it returns false, FIsOpenLocation is forced to false.
                if (BillViewHelper.setStockIdAndMatchName("UserStockFId", entry,
                        "UserStockFNumber", "UserStockFName", "FIsOpenLocation", "1")) {// 同步仓库后判断是否按仓位控制
                    entry.setFIsOpenLocation(BillViewHelper.setStockLocFields("UserStockLocFId", entry,
                            "UserStockLocFNumber", "UserStockLocFName", true));// 按仓位管理则同步仓位
                } else {
                    entry.setFIsOpenLocation(false);
                }
            }
        }
        // Built after the optional default fill, so the card shows a stock that was just applied;
        // e.g. number WH01 with name 成品仓 gives 实际拣货仓库:WH01(成品仓).
        stockInfoText = new StringBuilder("实际拣货仓库:")
                .append(StringUtils.getString(entry.getFStockId_FNumber()))
                .toString();

        if (!entry.getFStockId_FName().equals("")) {
            stockInfoText = new StringBuilder(stockInfoText) .append("(") .append(entry.getFStockId_FName()).append(")").toString();
        }

        // Only a positive FStockLocId adds the second line; an id of 0 or below shows the stock
        // alone.
        if (entry.getFStockLocId() > 0) {// 有仓位才显示仓位信息
            stockInfoText = new StringBuilder(stockInfoText) .append("\n仓位:").append(entry.getFStockLocId_FNumber()).toString();
            if (!entry.getFStockLocId_FName().equals("")) {
                stockInfoText = new StringBuilder(stockInfoText) .append("(") .append(entry.getFStockLocId_FName()).append(")").toString();
            }
        }

        stockName.setText(stockInfoText);


        // 建议仓库仓位信息
        String suggestStockInfoText = ("建议拣货仓库:" + StringUtils.getString(entry.getFSuggestStockId_FNumber()));
        // Same pattern for the suggested stock, e.g. 建议拣货仓库:A1(原料仓), then \n仓位:L3 when a suggested
        // location id above 0 exists.
        StringBuilder stockInfoBuilder = new StringBuilder(suggestStockInfoText);
        if (!entry.getFSuggestStockId_FName().equals("")) {
            stockInfoBuilder.append("(");
            stockInfoBuilder.append(entry.getFSuggestStockId_FName());
            stockInfoBuilder.append(")");
        }
        suggestStockInfoText = stockInfoBuilder.toString();

        if (entry.getFSuggestStockLocId() > 0) {// 有建议仓位才显示仓位信息
            suggestStockInfoText += "\n";
            StringBuilder suggestStockLocInfoBuilder = new StringBuilder(suggestStockInfoText);
            suggestStockLocInfoBuilder.append("仓位:");
            suggestStockLocInfoBuilder.append(entry.getFSuggestStockLocId_FNumber());

            if (!entry.getFSuggestStockLocId_FName().equals("")) {
                suggestStockLocInfoBuilder.append("(");
                suggestStockLocInfoBuilder.append(entry.getFSuggestStockLocId_FName());
                suggestStockLocInfoBuilder.append(")");
            }
            suggestStockInfoText = suggestStockLocInfoBuilder.toString();
        }
        // setTextAndMatchLot receives the suggested text and suggestStock. From here the variable
        // is reused to build the otherInfo block: a false result starts it with 批号:<lot>, a true
        // result starts it empty so the lot is left out.
        if (!BillViewHelper.setTextAndMatchLot(suggestStock, suggestStockInfoText, entry,"")) {
            suggestStockInfoText = "";
            StringBuilder lotInfoBuilder = new StringBuilder(suggestStockInfoText);
            lotInfoBuilder.append("批号:");
            lotInfoBuilder.append(entry.getFLot_Text());
            suggestStockInfoText = lotInfoBuilder.toString();
        } else {
            suggestStockInfoText = "";
        }

        // 辅助属性
        if (entry.getFAuxPropId_FName() != null && !entry.getFAuxPropId_FName().equals("")) {
            // Each optional part adds a newline only when text already precedes it, so the block
            // never starts with a blank line; with no lot and only a produce date, the text is
            // just 生产日期:….
            StringBuilder auxPropInfoBuilder = new StringBuilder(suggestStockInfoText);
            auxPropInfoBuilder.append(suggestStockInfoText.equals("") ? "" : "\n");// 前面有内容则换行
            auxPropInfoBuilder.append("辅助属性:");
            auxPropInfoBuilder.append(entry.getFAuxPropId_FName());
            suggestStockInfoText = auxPropInfoBuilder.toString();
        }
        // 生产日期
        if (!entry.getFProduceDate().equals("")) {
            // The produce and expiry dates are compared with equals directly, so these getters
            // must not return null here, unlike the aux property, which is null-checked.
            StringBuilder produceDateInfoBuilder = new StringBuilder(suggestStockInfoText);
            produceDateInfoBuilder.append(suggestStockInfoText.equals("") ? "" : "\n");// 前面有内容则换行
            produceDateInfoBuilder.append("生产日期:");
            produceDateInfoBuilder.append(entry.getFProduceDate());
            suggestStockInfoText = produceDateInfoBuilder.toString();
        }
        // 到期日
        if (!entry.getFExpiryDate().equals("")) {
            StringBuilder expiryDateInfoBuilder = new StringBuilder(suggestStockInfoText);
            expiryDateInfoBuilder.append(suggestStockInfoText.equals("") ? "" : "\n");// 前面有内容则换行
            expiryDateInfoBuilder.append("有效期至:");
            expiryDateInfoBuilder.append(entry.getFExpiryDate());
            suggestStockInfoText = expiryDateInfoBuilder.toString();
        }

        otherInfo.setText(suggestStockInfoText);
        // With nothing collected, otherInfo is set to GONE so the card collapses instead of
        // showing an empty line.
        if (suggestStockInfoText.equals("")) {
            otherInfo.setVisibility(View.GONE);
        } else {
            otherInfo.setVisibility(View.VISIBLE);
        }

        // Both quantities pass through StringUtils.formatNumber for display.
        mustQty.setText(new StringBuilder("应拣数量:").append(StringUtils.formatNumber(entry.getFMustQty())).toString());
        realQty.setText(new StringBuilder("实拣数量:").append(StringUtils.formatNumber(entry.getFQty())).toString());

        // 与应拣数量不一致，字体变红色
        if (Double.doubleToLongBits(entry.getFMustQty()) != BillViewHelper.qtyBits(entry)) {
            // FMustQty is compared as raw bits from Double.doubleToLongBits against
            // BillViewHelper.qtyBits(entry), which is exact equality: 5.0 against 5.0 stays
            // main_color, while 5.0 against 4.9999 turns red.
            realQty.setTextColor(getResources().getColor(R.color.red));
        } else {
            realQty.setTextColor(getResources().getColor(R.color.main_color));
        }
    }
}
