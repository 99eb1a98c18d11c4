/*
 * Renders one production in-stock entry as a print-list card. createView looks up the six
 * TextViews of the card layout, and bindView then fills them from a PrdInstockEntry. The card
 * shows the material number and name, a multi-line block of optional lot, auxiliary-property and
 * date lines, a stock and location line, and the received quantity, each as captioned text. The
 * views are kept in fields, so createView has to run before bindView reads them.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

import com.hj.wms.R;
import com.hj.wms.model.PrdInstockEntry;

public class InstockEntryCardItem extends BaseView<PrdInstockEntry>  implements View.OnClickListener {

    //region Fields


    public TextView materialNoView;
    public TextView materialNameView;
    public TextView seqView;
    public TextView stockInfoView;
    public TextView otherInfoView;
    public TextView qtyView;

    //endregion

    public InstockEntryCardItem(Activity context, ViewGroup host){
        super(context, R.layout.activity_prd_in_stock_bill_print_list_card_item, host);
    }

    @Override
    public void bindView(PrdInstockEntry data) {
        this.data = data;
        // The sequence text is derived from this item's list position by the helper.
        BillViewHelper.setSumText(this.position,1,seqView);
        // The material number and name go through StringUtils.getString, while the stock number below uses
        // StringUtils.getString.
        materialNoView.setText(BillViewHelper.newBuilderFrom("物料编码:")
                .append(StringUtils.getString(data.getFMaterialId_FNumber())).toString());
        materialNameView.setText(BillViewHelper.newBuilderFrom("物料名称:")
                .append(StringUtils.getString(data.getFMaterialId_FName())).toString());
        // str collects the optional lines. Each later part gets a leading newline only when str
        // already holds text, so the first part present never starts with a blank line. For
        // example, with no lot, an auxiliary property and an expiry date, the text is the
        // auxiliary line, one newline, then the expiry line.
        String str = "";
        String newLine = "\n";
        if (!data.getFLot_Text().equals("")) {
            str = BillViewHelper.buildStringTriple( "", "","批号:")
                    .append(data.getFLot_Text()).toString();
        }
        // Unlike the other optional fields, the auxiliary property is checked for null as well as
        // empty, and either case skips its line.
        if (data.getFAuxPropId_FName() != null && !data.getFAuxPropId_FName().equals("")) {
            str = BillViewHelper.newBuilderFrom(str)
                    .append(str.equals("")?"":newLine)
                    .append( "辅助属性:")
                    .append(data.getFAuxPropId_FName()).toString();
        }
        if (!data.getFProduceDate().equals("")) {
            str = BillViewHelper.newBuilderFrom(str)
                    .append(str.equals("")?"":newLine)
                    .append("生产日期:")
                    .append(data.getFProduceDate()).toString();
        }
        if (!data.getFExpiryDate().equals("")) {
            str = BillViewHelper.newBuilderFrom(str)
                    .append(str.equals("")?"":newLine)
                    .append("有效期至:")
                    .append(data.getFExpiryDate())
                    .toString();
        }
        otherInfoView.setText(str);
        // Hiding the view when no optional part is present keeps an empty row out of the card.
        otherInfoView.setVisibility(str.equals("")?View.GONE:View.VISIBLE);
        // str is reused for the stock line. The stock name is added in parentheses only when it is
        // non-empty.
        str = "仓库:" + StringUtils.getString(data.getFStockId_FNumber());
        if (!data.getFStockId_FName().equals("")) {
            str = BillViewHelper.newBuilderConcat(str,"(")
                    .append(data.getFStockId_FName()).append(")").toString();
        }
        // The location part starts on a new line and is added only for a positive location id. For
        // example, stock W01 named Main with location id 5, number L3 and an empty location name
        // gives 仓库:W01(Main), a newline, then 仓位:L3.
        if (data.getFStockLocId() > 0) {
            str = BillViewHelper.newBuilderConcat(str,"\n" + "仓位:")
                    .append(data.getFStockLocId_FNumber()).toString();
            if (!data.getFStockLocId_FName().equals("")) {
                str = BillViewHelper.newBuilderConcat(str,"(")
                        .append(data.getFStockLocId_FName()).append(")").toString();
            }
        }
        stockInfoView.setText(str);
        qtyView.setText(BillViewHelper.newBuilderFrom("实收数量:")
                .append(StringUtils.formatNumber(data.getFQty())).toString());
    }



    @SuppressLint("InflateParams")
    @Override
    public View createView() {
        // bindView writes into these fields, so they must be assigned here before any binding.
        seqView = (TextView) findView(R.id.tvFSeq);
        materialNoView = (TextView) findView(R.id.tvFMaterialId_FNumber);
        materialNameView = (TextView) findView(R.id.tvFMaterialId_FName);
        stockInfoView = (TextView) findView(R.id.tvFStockId_FName);
        otherInfoView = (TextView) findView(R.id.tvFOtherInfo);
        qtyView = (TextView) findView(R.id.tvFMUSTQTY);
        return itemView;
    }


    @Override
    public void onClick(View view) {
        // No view id has a case, so a click on this card has no effect.
        switch (view.getId()) {
            default:
        }
    }

}
