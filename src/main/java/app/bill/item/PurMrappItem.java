/*
 * Renders one entry of a purchase material-return application as a list card. createView caches
 * the card's text views, and bindView fills them from a PurMrappEntry; before doing so it may
 * write a default stock into the entry itself. The card shows the material, a stock and location
 * block, an optional block of lot, auxiliary property and date lines, and four quantities. The
 * actual returned quantity is coloured by comparing it with the requested quantity.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zuo.biao.library.base.BaseView;
import app.bill.helper.BillViewHelper;
import app.config.AppConfig;
import app.util.StringUtils;

import com.hj.wms.R;
import com.hj.wms.model.PurMrappEntry;

public class PurMrappItem extends BaseView<PurMrappEntry> implements View.OnClickListener
{
	public TextView seqText;
	public TextView materialText;
	public TextView stockNameText;
	public TextView otherInfoText;
	public TextView mrAppQtyText;
	public TextView realQtyText;
	public TextView replenishQtyText;
	public TextView deductQtyText;

	@SuppressLint("InflateParams")
	@Override
	public View createView() 
	{
		seqText = findView(R.id.tvFSeq);
		materialText = findView(R.id.tvFMaterialId_FName);
		stockNameText = findView(R.id.tvFStockId_FName);
		otherInfoText = findView(R.id.tvFOtherInfo);
		mrAppQtyText = findView(R.id.tvFMRAPPQTY);
		realQtyText = findView(R.id.tvFREALQTY);
		replenishQtyText = findView(R.id.tvFREPLENISHQTY);
		deductQtyText = findView(R.id.tvFKEAPAMTQTY);

		return itemView;
	}

	/**
	 * Inflates the card layout through the base constructor; createView must run before bindView
	 * because the fields start out null.
	 */
	public PurMrappItem(Activity parent, ViewGroup parentView) 
	{
		super(parent, R.layout.activity_pur_in_stock_to_purmrb_bill_list_card_item, parentView);
	}
	
	@Override
	public void bindView(PurMrappEntry data) 
	{
		this.data = data;
		BillViewHelper.setSumText(position, 1, seqText);
		
		materialText.setText(BillViewHelper.newBuilderFrom("物料:")
				.append(StringUtils.getTrimmedString(data.getFMaterialId_FName()))
				.toString());
		
		// Without a stock, fill in the user's default stock when auto-set is enabled
		if(StringUtils.getString(data.getFStockId_FNumber()).equals(""))
		{
			// The default stock is set only when the flag is true and a default stock number is
			// configured. FIsOpenLocation becomes the result of the location helper when the stock
			// was set, and false otherwise. This writes into the entry, so the stock stays on it
			// after binding.
			Boolean isAutoSetStock = AppConfig.getBoolean("IsAutoSetStock", false);
			String userStockFNumber = AppConfig.getString("UserStockFNumber");
			if(isAutoSetStock && !userStockFNumber.equals(""))
			{
				data.setFIsOpenLocation(BillViewHelper.setStockIdAndMatchName("UserStockFId", data, 
						"UserStockFNumber", "UserStockFName", "FIsOpenLocation", "1") ? 
								BillViewHelper.setStockLocFields("UserStockLocFId", data, "UserStockLocFNumber", "UserStockLocFName", 
										true) : Boolean.valueOf(false));
			}
		}
		// For example, number "CK01", name "Main" and location id 3 with number "L1" and an empty
		// name give the stock label with "CK01(Main)", then a newline and the location label with
		// "L1". Location lines are added only when the location id is positive, and the stock name
		// getter must return a non-null string.
		String stockInfo = BillViewHelper.newBuilderFrom("仓库:").append(StringUtils.getString(data.getFStockId_FNumber())).toString();
		if(!data.getFStockId_FName().equals(""))
		{
			stockInfo = BillViewHelper.newBuilderConcat(stockInfo, "(").append(data.getFStockId_FName()).append(")").toString();
		}
		if(data.getFStockLocId() > 0)
		{
			stockInfo = BillViewHelper.newBuilderConcat(stockInfo, "\n仓位:").append(data.getFStockLocId_FNumber()).toString();
			if(!data.getFStockLocId_FName().equals(""))
			{
				stockInfo = BillViewHelper.newBuilderConcat(stockInfo, "(").append(data.getFStockLocId_FName()).append(")").toString();
			}
		}
		
		String otherInfo = "";
		
		// When the helper returns false, the lot line becomes the first line of otherInfo;
		// otherwise otherInfo stays empty at this point.
		if(!BillViewHelper.setTextAndMatchLot(stockNameText, stockInfo, data, ""))
		{
			otherInfo = BillViewHelper.buildStringTriple(otherInfo, "", "批号:").append(data.getFLot_Text()).toString();
		}

		// Each later line gets a leading newline only if otherInfo already holds text, so the
		// block never starts with a blank line. The auxiliary property is checked for null, but
		// both date getters must return non-null strings.
		if(data.getFAuxPropId_FName() != null && !data.getFAuxPropId_FName().equals(""))
		{
			otherInfo = BillViewHelper.newBuilderFrom(otherInfo).append(otherInfo.equals("") ? "" : "\n").append("辅助属性:")
					.append(data.getFAuxPropId_FName()).toString() ;
		}

		if(!data.getFProduceDate().equals(""))
		{
			otherInfo = BillViewHelper.newBuilderFrom(otherInfo).append(otherInfo.equals("") ? "" : "\n").append("生产日期:")
					.append(data.getFProduceDate()).toString();
		}
		
		if(!data.getFExpiryDate().equals(""))
		{
			otherInfo = BillViewHelper.newBuilderFrom(otherInfo).append(otherInfo.equals("") ? "" : "\n").append("有效期至:")
					.append(data.getFExpiryDate()).toString();
		}
		otherInfoText.setText(otherInfo);
		// The view is hidden when no line was added, so an empty block takes no space on the card.
		if(otherInfo.equals(""))
		{
			otherInfoText.setVisibility(View.GONE);
		}
		else
		{
			otherInfoText.setVisibility(View.VISIBLE);
		}
		
		mrAppQtyText.setText(BillViewHelper.newBuilderFrom("申请退料数量:").append(StringUtils.formatNumber(data.getFMustQty())).toString());
		realQtyText.setText(BillViewHelper.newBuilderFrom("实退数量:").append(StringUtils.formatNumber(data.getFQty())).toString());
		replenishQtyText.setText(BillViewHelper.newBuilderFrom("补料数量:").append(StringUtils.formatNumber(data.getFREPLENISHQTY())).toString());
		deductQtyText.setText(BillViewHelper.newBuilderFrom("扣款数量:").append(StringUtils.formatNumber(data.getFKEAPAMTQTY())).toString());

		// Red when the returned quantity differs from the requested quantity
		realQtyText.setTextColor(Double.doubleToLongBits(data.getFMustQty()) != BillViewHelper.qtyBits(data) ? 
				getResources().getColor(R.color.red) : getResources().getColor(R.color.main_color));
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		
		}
	}
}
