/*
 * Renders one production report line as a list card, using the same entry model as the in-stock
 * entry card. bindView may auto-fill stock and location into the entry from AppConfig, as that
 * card does. It then builds a stock text but hides its view. The visible extra-info text is built
 * from lot, a missing-lot prompt, auxiliary property and dates. A single quantity view shows the
 * entry's must quantity under a reported-quantity label.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hj.wms.R;
import com.hj.wms.model.PrdInstockEntry;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.config.AppConfig;
import app.util.StringUtils;

/**
 * 单据Card
 *
 */
public class PrdMorptBillCard extends BaseView<PrdInstockEntry> implements View.OnClickListener {


	public TextView seqView;
	public TextView stockView;
    public TextView otherInfoView;
    public TextView reportQtyView;
    public TextView materialView;


	public PrdMorptBillCard(Activity activity, ViewGroup viewGroup) {
		super(activity, R.layout.activity_prd_morpt_bill_list_card_item, viewGroup);
	}

	@SuppressLint("InflateParams")
	@Override
	public View createView() {
		seqView = (TextView) findView(R.id.tvFSeq);
		materialView = (TextView) findView(R.id.tvFMaterialId_FName);
		stockView = (TextView) findView(R.id.tvFStockId_FName);
        otherInfoView = (TextView) findView(R.id.tvFOtherInfo);
        // The reported-quantity view is bound to the tvFMUSTQTY id in this layout.
        reportQtyView = (TextView) findView(R.id.tvFMUSTQTY);
		return itemView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			default:
				break;
		}
	}

	@Override
	public void bindView(PrdInstockEntry entry) {
		// The entry is stored as the card's data. Note that the auto-fill below may change it.
		this.data = entry;

		// 序号
		BillViewHelper.setSumText(position, 1, seqView);

		// 物料:
		materialView.setText(BillViewHelper.newBuilderFrom("物料:").append(
                StringUtils.getString(entry.getFMaterialId_FName())).toString());

        //自动启用仓库
        {
            // Auto-fill runs only for a blank stock number and before the stock text is built, so
            // any filled values end up in that text.
            if (StringUtils.getTrimmedString(entry.getFStockId_FNumber()).equals("")) {

                //读取配置是否启用,且仓库是否有值
                Boolean isAutoSetStock = AppConfig.getBoolean("IsAutoSetStock", false);
                String stockNumber = AppConfig.getString("UserStockFNumber");
                if (isAutoSetStock && !stockNumber.equals("")) {
                    // FIsOpenLocation becomes the result of setStockLocFields when the stock match
                    // succeeds, and false otherwise.
                    entry.setFIsOpenLocation((BillViewHelper.setStockIdAndMatchName("UserStockFId", entry, "UserStockFNumber",
                            "UserStockFName", "FIsOpenLocation", "1")
                            ?BillViewHelper.setStockLocFields("UserStockLocFId", entry, "UserStockLocFNumber"
                                    , "UserStockLocFName", true):Boolean.valueOf(false)));
                }
            }
        }

		// 仓库:
		String stockStr = BillViewHelper.newBuilderFrom("仓库:").append(StringUtils.getTrimmedString(entry.getFStockId_FNumber())).toString();
		if (!entry.getFStockId_FName().equals("")) {
            stockStr = BillViewHelper.newBuilderConcat(stockStr, "(").append(entry.getFStockId_FName()).append(")").toString();
		}
		//仓位
		if (entry.getFStockLocId()>0) {
            stockStr = BillViewHelper.newBuilderConcat(stockStr, "\n仓位:").append(entry.getFStockLocId_FNumber()).toString();
            if (!entry.getFStockLocId_FName().equals("")) {
                stockStr = BillViewHelper.newBuilderConcat(stockStr, "(").append(entry.getFStockLocId_FName()).append(")").toString();
            }
        }

		// The stock text is still written to stockView, but the view is always hidden on this
		// card.
		stockView.setText(stockStr);
		stockView.setVisibility(View.GONE);

		//批号
		stockStr = "";
		// Unlike the in-stock entry card, the lot line appears only when a lot exists, so an empty
		// lot adds no bare "批号:" label.
		if(!entry.getFLot_Text().equals("")){
			stockStr = BillViewHelper.buildStringTriple(stockStr, "", "批号:")
					.append(entry.getFLot_Text()).toString();
		}
		//判断是否批号管理
		if(entry.getFIsBatchManage() && entry.getFLot_Text().equals("")){
			// The prompt is preceded by a newline only when a lot line or other text already
			// exists.
			stockStr =  BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom(stockStr),
					stockStr.equals("")?"":"\n", "请录入批号!");
		}

		//是否需要显示其它信息
		if(entry.getFAuxPropId_FNumber()!=null && !entry.getFAuxPropId_FNumber().equals("")){
			// Each extra line adds a newline only after existing text. For example, a lot L1 plus
			// auxiliary number N gives "批号:L1\n辅助属性代码:N".
			stockStr = BillViewHelper.newBuilderFrom(stockStr).
					append(stockStr.equals("")?"":"\n").append("辅助属性代码:").append(entry.getFAuxPropId_FNumber()).toString();
		}
		//是否需要显示其它信息
		if(entry.getFAuxPropId_FName()!=null && !entry.getFAuxPropId_FName().equals("")){
			stockStr = BillViewHelper.newBuilderFrom(stockStr).
					append(stockStr.equals("")?"":"\n").append("辅助属性名称:").append(entry.getFAuxPropId_FName()).toString();
		}
		//是否需要显示生产日期
		if(!entry.getFProduceDate().equals("")){
			stockStr = BillViewHelper.newBuilderFrom(stockStr).
					append(stockStr.equals("")?"":"\n").append("生产日期:").append(entry.getFProduceDate()).toString();
		}
		//是否需要显示有效期
		if(!entry.getFExpiryDate().equals("")){
			stockStr = BillViewHelper.newBuilderFrom(stockStr).
					append(stockStr.equals("")?"":"\n").append("有效期至:").append(entry.getFExpiryDate()).toString();
		}
		// An empty text hides the view.
		otherInfoView.setText(stockStr);
		if(!stockStr.equals("")){
			otherInfoView.setVisibility(View.VISIBLE);
		}
		else{
			otherInfoView.setVisibility(View.GONE);
		}

        //批号管理且没有填写批号
        if(entry.getFIsBatchManage() && entry.getFLot_Text().equals("")){
            // This is the same condition as the prompt above, so the red colour marks exactly the
            // cards that show it.
            otherInfoView.setTextColor(getResources().getColor(R.color.red));
        }else {
            otherInfoView.setTextColor(getResources().getColor(R.color.black));
        }
        // The label reads as a reported quantity, but the value comes from FMustQty.
        reportQtyView.setText(BillViewHelper.newBuilderFrom("已汇报数量:").append(
				StringUtils.formatNumber(entry.getFMustQty())).toString());
	}
}
