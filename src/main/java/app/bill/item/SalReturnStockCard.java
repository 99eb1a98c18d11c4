/*
 * Binds one sales-return notice entry to a return-stock row on
 * activity_sal_outstock_to_sal_return_stock_bill_list_card_item. bindView first may fill an empty
 * stock on the entry from the user's default stock in AppConfig, changing the model while it is
 * shown. It then builds a stock/location string and a multi-line lot, auxiliary-property and date
 * text, hiding that text when empty. Finally it shows the due and actual quantities, with the
 * actual quantity in red when the two differ.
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

/**
 * A row view that both displays and, through the default-stock step, writes into the
 * SalReturnNoticeEntry it is bound to.
 */
public class SalReturnStockCard extends BaseView<SalReturnNoticeEntry> implements View.OnClickListener {

	public TextView seqText;
	public TextView materialNameText;
	public TextView stockNameText;
	public TextView otherInfoText;
	public TextView mustQtyText;
	public TextView realQtyText;

	public SalReturnStockCard(Activity mContext, ViewGroup root) {
		super(mContext, R.layout.activity_sal_outstock_to_sal_return_stock_bill_list_card_item, root);
	}

	@Override
	@SuppressLint("InflateParams")
	public View createView() {

		seqText = findView(R.id.tvFSeq);
		materialNameText = findView(R.id.tvFMaterialId_FName);
		stockNameText = findView(R.id.tvFStockId_FName);
		otherInfoText = findView(R.id.tvFOtherInfo);
		mustQtyText = findView(R.id.tvFMUSTQTY);
		realQtyText = findView(R.id.tvFREALQTY);

		return itemView;
	}

	@Override
	public void bindView(SalReturnNoticeEntry value) {
		// The entry is stored on the base view so code outside the card can read the bound,
		// possibly stock-filled, entry.
		data = value;
		BillViewHelper.setSumText(position, 1, seqText);

		materialNameText.setText(BillViewHelper.newBuilderFrom("物料:").append(StringUtils.getString(value.getFMaterialId_FName())).toString());


		//自动默认仓库，判断后回填仓库位置
		if (StringUtils.getString(value.getFStockId_FNumber()).equals("")) {
			// The default is applied only when the IsAutoSetStock setting is true (false if unset)
			// and a default stock number is configured.
			Boolean isAutoSetStock = AppConfig.getBoolean("IsAutoSetStock", false);
			String userDefaultStockFNumber = AppConfig.getString("UserStockFNumber");
			if (isAutoSetStock && !userDefaultStockFNumber.equals("")) {
				Boolean isOpenLocationFlag = false;
				// The helper's boolean result decides whether location defaults are tried next;
				// the string arguments are config keys and the field/value pair it checks.
				isOpenLocationFlag = BillViewHelper.setStockIdAndMatchName("UserStockFId", value, "UserStockFNumber", "UserStockFName", "FIsOpenLocation", "1");
				if (isOpenLocationFlag) {
					// Location fields are set only when the stock step returned true, and the flag
					// is replaced by the location step's result.
					isOpenLocationFlag = BillViewHelper.setStockLocFields("UserStockLocFId", value, "UserStockLocFNumber", "UserStockLocFName", true);
				}
				// Writes the final flag onto the entry; it stays false when the stock step
				// returned false.
				value.setFIsOpenLocation(isOpenLocationFlag);
			}
		}

		// Stock text starts as the label plus the stock number. For example, number A01 with name
		// Main gives "仓库:A01(Main)".
		String stockInfo = BillViewHelper.newBuilderFrom("仓库:").append(StringUtils.getString(value.getFStockId_FNumber())).toString();
		if (!value.getFStockId_FName().equals("")) {
			stockInfo = BillViewHelper.newBuilderConcat(stockInfo, "(").append(value.getFStockId_FName()).append(")").toString();
		}
		// A location is appended on a new line only for a positive location id; an id of 0 or less
		// shows no location.
		if (value.getFStockLocId() > 0) {
			stockInfo = BillViewHelper.newBuilderConcat(stockInfo, "\n仓位:").append(value.getFStockLocId_FNumber()).toString();
			if (!value.getFStockLocId_FName().equals("")) {
				stockInfo = BillViewHelper.newBuilderConcat(stockInfo, "(").append(value.getFStockLocId_FName()).append(")").toString();
			}
		}

		String otherInfo;
		// When the helper returns false, otherInfo starts with the lot label and lot text;
		// otherwise it starts empty.
		if(!BillViewHelper.setTextAndMatchLot(stockNameText, stockInfo, value, "")){
			otherInfo = BillViewHelper.buildStringTriple("", "", "批号:").append(value.getFLot_Text()).toString();
		}else{
			otherInfo = "";
		}

		String auxpropInfo = value.getFAuxPropId_FName();
		// The auxiliary-property getter is checked for null before the empty check because equals
		// is called on its result.
		if (auxpropInfo != null) {
			if (!value.getFAuxPropId_FName().equals("")) {
				// A line break is added only when text already exists. For example, with an empty
				// start the result begins directly with the auxiliary-property label.
				otherInfo = BillViewHelper.newBuilderFrom(otherInfo).append(otherInfo.equals("") ? "" : "\n").append("辅助属性:").append(value.getFAuxPropId_FName()).toString();
			}
		}
		// Production and expiry dates are appended in that order, each on its own line after
		// earlier parts.
		if (!value.getFProduceDate().equals("")) {
			otherInfo = BillViewHelper.newBuilderFrom(otherInfo).append(otherInfo.equals("") ? "" : "\n").append("生产日期:").append(value.getFProduceDate()).toString();
		}
		if (!value.getFExpiryDate().equals("")) {
			otherInfo = BillViewHelper.newBuilderFrom(otherInfo).append(otherInfo.equals("") ? "" : "\n").append("有效期至:").append(value.getFExpiryDate()).toString();
		}

		otherInfoText.setText(otherInfo);
		// The line is hidden when no part was added, so an entry with no lot, property or dates
		// takes no space.
		if(otherInfo.equals("")){
			otherInfoText.setVisibility(View.GONE);
		}else{
			otherInfoText.setVisibility(View.VISIBLE);
		}


		mustQtyText.setText(BillViewHelper.newBuilderFrom("应退数量:").append(StringUtils.formatNumber(value.getFMustQty())).toString());
		realQtyText.setText(BillViewHelper.newBuilderFrom("实退数量:").append(StringUtils.formatNumber(value.getFQty())).toString());

		// Red marks a mismatch. The due quantity's raw double bits are compared with the helper's
		// bits, so the values must match exactly; for instance 0.0 and -0.0 count as different.
		realQtyText.setTextColor(Double.doubleToLongBits(value.getFMustQty())!=BillViewHelper.qtyBits(value) ?  this.getResources().getColor(R.color.red) : this.getResources().getColor(R.color.main_color));


	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
	}
}
