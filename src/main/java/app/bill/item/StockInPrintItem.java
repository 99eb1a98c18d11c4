/*
 * Formats one purchase order entry for the stock-in print list: row number, material code and
 * name, an optional block of lot and date attributes, a warehouse/location block, and the received
 * quantity. createView caches the text views; bindView fills them from the entry and records it in
 * data.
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
import com.hj.wms.model.PurchaseOrderEntry;

public class StockInPrintItem extends BaseView<PurchaseOrderEntry> implements View.OnClickListener {

	public StockInPrintItem(Activity activity, ViewGroup parent)
	{
		// The layout must provide tvFStockId_FName, tvFOtherInfo and tvFMUSTQTY along with the
		// sequence and material ids.
		super(activity, R.layout.activity_stk_in_stock_bill_print_list_card_item, parent);
	}

	public TextView seqText;
	public TextView materialNumberText;
	public TextView materialNameText;

	public TextView stockNameText;

	public TextView otherInfoText;

	public TextView mustQtyText;

	@Override
	@SuppressLint("InflateParams")
	public View createView() {

		this.seqText= (TextView) findView(R.id.tvFSeq);

		this.materialNumberText = (TextView) findView(R.id.tvFMaterialId_FNumber);
		this.materialNameText = (TextView) findView(R.id.tvFMaterialId_FName);

		this.stockNameText = (TextView) findView(R.id.tvFStockId_FName);

		this.otherInfoText = (TextView) findView(R.id.tvFOtherInfo);

		this.mustQtyText = (TextView) findView(R.id.tvFMUSTQTY);

		return itemView;
	}

	@Override
	public void bindView(PurchaseOrderEntry model) {

		this.data = model;

		//单据序号
		BillViewHelper.setSumText(this.position,1,this.seqText);

		//物料编码
		this.materialNumberText.setText(BillViewHelper.newBuilderFrom("物料编码:").append(StringUtils.getString(model.getFMaterialId_FNumber())).toString());

		//物料名称
		this.materialNameText.setText(BillViewHelper.newBuilderFrom("物料名称:").append(StringUtils.getString(model.getFMaterialId_FName())).toString());
		// The attribute block covers lot, aux property, production date and expiry date, in that
		// order. Each later entry gets a leading newline only if something comes before it, and an
		// empty result hides the view.
		String otherInfoTextString="";

		//批号
		if(!model.getFLot_Text().equals("")){
			otherInfoTextString= BillViewHelper.buildStringTriple(otherInfoTextString, "", "批号:").append(model.getFLot_Text()).toString();
		}

		//辅助属性
		if(model.getFAuxPropId_FName()!=null&&!model.getFAuxPropId_FName().equals("")){
			otherInfoTextString= BillViewHelper.newBuilderFrom(otherInfoTextString).append(otherInfoTextString.equals("") ? "" : "\n").append("辅助属性:").append(model.getFAuxPropId_FName()).toString();
		}

		//生产日期
		if(!model.getFProduceDate().equals("")){
			otherInfoTextString= BillViewHelper.newBuilderFrom(otherInfoTextString).append(otherInfoTextString.equals("") ? "" : "\n").append("生产日期:").append(model.getFProduceDate()).toString();
		}

		//有效期至
		if(!model.getFExpiryDate().equals("")){
			otherInfoTextString= BillViewHelper.newBuilderFrom(otherInfoTextString).append(otherInfoTextString.equals("") ? "" : "\n").append("有效期至:").append(model.getFExpiryDate()).toString();
		}

		this.otherInfoText.setText(otherInfoTextString);
		otherInfoText.setVisibility(otherInfoTextString.equals("") ? View.GONE : View.VISIBLE);

		//仓库
		String stockLocInfo = "仓库:" + StringUtils.getString(model.getFStockId_FNumber());
		// The warehouse line always starts with 仓库: and the stock number; the stock name is added
		// in parentheses only when it is non-empty. For example, number S01, name 原料库, location id
		// 5 with number A-1 and no location name gives 仓库:S01(原料库)\n仓位:A-1.
		if(!model.getFStockId_FName().equals("")){
			stockLocInfo= BillViewHelper.newBuilderConcat(stockLocInfo, "(").append(model.getFStockId_FName()).append(")").toString();
		}

		//仓位
		if(model.getFStockLocId()>0){
			// The location line is added only for a positive FStockLocId, and its name in
			// parentheses only when that name is non-empty.
			stockLocInfo= BillViewHelper.newBuilderConcat(stockLocInfo,"\n仓位:").append(model.getFStockLocId_FNumber()).toString();
			if(!model.getFStockLocId_FName().equals("")){
				stockLocInfo= BillViewHelper.newBuilderConcat(stockLocInfo, "(").append(model.getFStockLocId_FName()).append(")").toString();
			}
		}

		this.stockNameText.setText(stockLocInfo);

		// The label reads 实收数量 and the value is getFQty, formatted by StringUtils.formatNumber.
		String mustQtyLabel ="实收数量:";

		this.mustQtyText.setText(BillViewHelper.newBuilderFrom(mustQtyLabel).append(StringUtils.formatNumber(model.getFQty())).toString());

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

}
