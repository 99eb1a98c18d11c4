/*
 * Fills one read-only card in a packing bill's detail list from a PackingEntry. createView looks
 * up the text views once, and bindView is then called for each row. bindView writes the row
 * number, the material name, a multi-line block of barcode, lot, auxiliary property and date
 * details, and the quantity with an optional in-stock serial count. Before any text is shown,
 * bindView may also write the user's default stock and location into the entry from AppConfig, so
 * binding changes the model it displays.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hj.wms.R;
import com.hj.wms.model.BillEntrySN;
import com.hj.wms.model.PackingEntry;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.config.AppConfig;
import app.util.StringUtils;

/**
 * 装箱查看明细列表
 */
public class PackingEntryInfoItem extends BaseView<PackingEntry> implements View.OnClickListener {


    /**
     * 序号
     */
    public TextView seqText;
    /**
     * 物料名称
     */
    public TextView materialNameText;

    /**
     * 其他信息
     */
    public TextView otherInfoText;

    /**
     * 数量
     */
    public TextView qtyText;


    /**
     * Inflates activity_packing_bill_show_list_card_item into the given parent through BaseView;
     * bindView relies on the fields that createView fills from that layout.
     */
    public PackingEntryInfoItem(Activity activity, ViewGroup parent) {

        super(activity, R.layout.activity_packing_bill_show_list_card_item, parent);
    }


    /**
     * Caches the row's TextViews from the inflated itemView and returns it, so bindView can fill
     * them without looking them up again.
     */
    @Override
    @SuppressLint("InflateParams")
    public View createView() {

        seqText = (TextView) findView(R.id.tvFSeq);
        materialNameText = (TextView) findView(R.id.tvFMaterialId_FName);// 物料信息
        TextView stockInfoText = (TextView) findView(R.id.tvFStockId_FName);// 仓库信息
        otherInfoText = (TextView) findView(R.id.tvFOtherInfo);// 其他信息

        qtyText = (TextView) findView(R.id.tvFMUSTQTY);//数量
        return itemView;
    }

    /**
     * 绑定数据
     *
     * @param data 实体数据
     */
    @Override
    public void bindView(PackingEntry data) {
        // Keeps the bound entry on the view, so any code reading this.data afterwards sees the
        // current row.
        this.data = data;// 保存该行行数据

        // The row number is derived from the BaseView position this view is bound at, not from a
        // field of the entry.
        BillViewHelper.setSumText(position, 1, seqText);// 序号

        materialNameText.setText(BillViewHelper.newBuilderFrom("物料:").append(StringUtils.getString(data.getFMaterialId_FName())).toString());//物料名称

        // 仓库
        String stockInfo = StringUtils.getTrimmedString(data.getFStockId_FNumber());
        // Reached only when the entry's stock number is blank after trimming. With IsAutoSetStock
        // on and a non-empty UserStockFNumber, the configured stock is written into the entry. The
        // location fields are filled only when that call returns true. The final flag becomes
        // FIsOpenLocation, so it is false whenever the stock step returns false.
        if (stockInfo.equals("")) {
            Boolean isAutoSetStock = AppConfig.getBoolean("IsAutoSetStock", false);
            String stockId = AppConfig.getString("UserStockFNumber");
            if (isAutoSetStock && !stockId.equals("")) {
                Boolean isStockLoc = BillViewHelper.setStockIdAndMatchName("UserStockFId", data, "UserStockFNumber",
                        "UserStockFName", "FIsOpenLocation", "1");
                if (isStockLoc) {
                    isStockLoc = BillViewHelper.setStockLocFields("UserStockLocFId", data, "UserStockLocFNumber",
                            "UserStockLocFName", true);
                }
                data.setFIsOpenLocation(isStockLoc);
            }
        }


        // Each present field adds a labelled segment, preceded by a newline only when otherInfo
        // already holds text. For example, with only lot L1 and produce date D set, the result is
        // 批号:L1, a newline, then 生产日期:D. FSN, lot, produce date and expiry date are compared with
        // equals directly, so those getters must not return null; only the auxiliary property name
        // is null-checked.
        String otherInfo = "";

        if (!data.getFSN().equals("")) {
            otherInfo = BillViewHelper.buildStringTriple("", "", "条形码:").append(data.getFSN()).toString();
        }
        if (!data.getFLot_Text().equals("")) {
            otherInfo = BillViewHelper.newBuilderFrom(otherInfo).append(otherInfo.equals("") ? "" : "\n").append("批号:").append(data.getFLot_Text()).toString();
        }
        if (data.getFAuxPropId_FName() != null && !data.getFAuxPropId_FName().equals("")) {
            otherInfo = BillViewHelper.newBuilderFrom(otherInfo).append(otherInfo.equals("") ? "" : "\n").append("辅助属性:").append(data.getFAuxPropId_FName()).toString();
        }
        if (!data.getFProduceDate().equals("")) {
            otherInfo = BillViewHelper.newBuilderFrom(otherInfo).append(otherInfo.equals("") ? "" : "\n").append("生产日期:").append(data.getFProduceDate()).toString();
        }
        if (!data.getFExpiryDate().equals("")) {
            otherInfo = BillViewHelper.newBuilderFrom(otherInfo).append(otherInfo.equals("") ? "" : "\n").append("有效期至:").append(data.getFExpiryDate()).toString();
        }

        otherInfoText.setText(otherInfo);// 其他信息
        // Hidden when no segment was added, so an entry without these details takes no space in
        // the card.
        otherInfoText.setVisibility(otherInfo.equals("") ? View.GONE : View.VISIBLE);

        String snCountStr = "";
        // Counts only serials whose FStockStatus is 1. Because countSn is a double, the text shows
        // a decimal: three such serials with unit 个 give a second line 在库序列号:3.0 个. With no serial
        // list, the suffix stays empty.
        if (data.getListSN() != null) {
            double countSn = 0;
            for (BillEntrySN sn : data.getListSN()) {
                if (sn.getFStockStatus() == 1) {
                    countSn += 1;
                }
            }
            snCountStr = "\n在库序列号:" + countSn + " " + data.getFBaseUnitId_FName();
        }


        // The quantity line is the StringUtils-formatted base-unit quantity and the base unit
        // name, followed by the optional serial-count line built above.
        qtyText.setText(BillViewHelper.newBuilderFrom("数量:")
                .append(StringUtils.formatNumber(data.getFBaseUnitQty()))
                .append(" ")
                .append(data.getFBaseUnitId_FName())
                .append(snCountStr).toString());


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
