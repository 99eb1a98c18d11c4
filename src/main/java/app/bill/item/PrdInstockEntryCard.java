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
public class PrdInstockEntryCard extends BaseView<PrdInstockEntry> implements View.OnClickListener {


	public TextView seqView;
	public TextView stockView;
    public TextView otherInfoView;
    public TextView mustQtyView;
    public TextView realQtyView;
    public TextView materialView;


	/**
	 * Card for one production in-stock entry row. bind() writes into the fields found in
	 * createView(), so createView() must run first.
	 */
	public PrdInstockEntryCard(Activity activity, ViewGroup viewGroup) {
		super(activity, R.layout.activity_sfc_optrpt_to_prd_in_stock_bill_list_card_item, viewGroup);
	}

	@SuppressLint("InflateParams")
	@Override
	public View createView() {
		seqView = (TextView) findView(R.id.tvFSeq);
		materialView = (TextView) findView(R.id.tvFMaterialId_FName);
		stockView = (TextView) findView(R.id.tvFStockId_FName);
        otherInfoView = (TextView) findView(R.id.tvFOtherInfo);
        mustQtyView = (TextView) findView(R.id.tvFMUSTQTY);
        realQtyView = (TextView) findView(R.id.tvFREALQTY);
		return itemView;
	}

	@Override
	public void onClick(View v) {
		// Every id falls to default, so a click on this card does nothing.
		switch (v.getId()) {

			default:
				break;
		}
	}

	@Override
	public void bindView(PrdInstockEntry v) {
		// The entry is kept in data so it stays reachable after binding.
		this.data = v;

		// 序号
		BillViewHelper.setSumText(position, 1, seqView);

		// 物料:
		materialView.setText(BillViewHelper.newBuilderFrom("物料:").append(
                StringUtils.getString(v.getFMaterialId_FName())).toString());

        //自动启用仓库
        {
            // Auto-fill runs only when the trimmed stock number is blank. An entry that already
            // has a stock is never overwritten, and this block changes the entry itself, not just
            // the view.
            if (StringUtils.getTrimmedString(v.getFStockId_FNumber()).equals("")) {

                //读取配置是否启用,且仓库是否有值
                Boolean isAutoSetStock = AppConfig.getBoolean("IsAutoSetStock", false);
                // With an empty configured stock number nothing is filled, even when
                // IsAutoSetStock is on.
                String stockNumber = AppConfig.getString("UserStockFNumber");
                if (isAutoSetStock && !stockNumber.equals("")) {
                    // Location fields are filled only when the stock was set. Otherwise
                    // FIsOpenLocation becomes false.
                    v.setFIsOpenLocation((BillViewHelper.setStockIdAndMatchName("UserStockFId", v, "UserStockFNumber",
                            "UserStockFName", "FIsOpenLocation", "1")
                            ?BillViewHelper.setStockLocFields("UserStockLocFId", v, "UserStockLocFNumber"
                                    , "UserStockLocFName", true):Boolean.valueOf(false)));
                }
            }
        }

		// 仓库:
		String stockStr = BillViewHelper.newBuilderFrom("仓库:").append(StringUtils.getTrimmedString(v.getFStockId_FNumber())).toString();
		// The name is added in brackets only when non-empty. For example, number A1 with name B
		// gives "仓库:A1(B)". The stock name, lot, produce date and expiry date are read without
		// null checks, so they must not be null.
		if (!v.getFStockId_FName().equals("")) {
            stockStr = BillViewHelper.newBuilderConcat(stockStr, "(").append(v.getFStockId_FName()).append(")").toString();
		}
		//仓位
		if (v.getFStockLocId()>0) {
            // The location line is added only for an id above zero. Zero or a negative id shows no
            // location.
            stockStr = BillViewHelper.newBuilderConcat(stockStr, "\n仓位:").append(v.getFStockLocId_FNumber()).toString();
            if (!v.getFStockLocId_FName().equals("")) {
                stockStr = BillViewHelper.newBuilderConcat(stockStr, "(").append(v.getFStockLocId_FName()).append(")").toString();
            }
        }

        // When setTextAndMatchLot returns false, the extra info starts with the lot line. When it
        // returns true, the extra info starts empty.
        if (!BillViewHelper.setTextAndMatchLot(stockView, stockStr, v
                , "")) {

            //批号
            stockStr = BillViewHelper.buildStringTriple("", "", "批号:")
                    .append(v.getFLot_Text()).toString();
        } else {
            stockStr = "";
        }

		//判断是否批号管理
		if(v.getFIsBatchManage() && v.getFLot_Text().equals("")){
			// The newline is added only when text already exists, so the block never starts with a
			// blank line. Every later block joins its line the same way.
			stockStr =  BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom(stockStr),
					stockStr.equals("")?"":"\n", "请录入批号!");
		}

		//是否需要显示其它信息
		if(v.getFAuxPropId_FNumber()!=null && !v.getFAuxPropId_FNumber().equals("")){
			stockStr = BillViewHelper.newBuilderFrom(stockStr).
					append(stockStr.equals("")?"":"\n").append("辅助属性代码:").append(v.getFAuxPropId_FNumber()).toString();
		}
		//是否需要显示其它信息
		if(v.getFAuxPropId_FName()!=null && !v.getFAuxPropId_FName().equals("")){
			stockStr = BillViewHelper.newBuilderFrom(stockStr).
					append(stockStr.equals("")?"":"\n").append("辅助属性名称:").append(v.getFAuxPropId_FName()).toString();
		}
		//是否需要显示生产日期
		if(!v.getFProduceDate().equals("")){
			stockStr = BillViewHelper.newBuilderFrom(stockStr).
					append(stockStr.equals("")?"":"\n").append("生产日期:").append(v.getFProduceDate()).toString();
		}
		//是否需要显示有效期
		if(!v.getFExpiryDate().equals("")){
			stockStr = BillViewHelper.newBuilderFrom(stockStr).
					append(stockStr.equals("")?"":"\n").append("有效期至:").append(v.getFExpiryDate()).toString();
		}
		// An empty block is set to GONE so it takes no space in the card.
		otherInfoView.setText(stockStr);
		if(!stockStr.equals("")){
			otherInfoView.setVisibility(View.VISIBLE);
		}
		else{
			otherInfoView.setVisibility(View.GONE);
		}

        //批号管理且没有填写批号
        if(v.getFIsBatchManage() && v.getFLot_Text().equals("")){
            // Both colours are set on every bind, so no colour from an earlier bind remains.
            otherInfoView.setTextColor(getResources().getColor(R.color.red));
        }else {
            otherInfoView.setTextColor(getResources().getColor(R.color.black));
        }

        // These are the default labels. Types 1, 2 and 3 change only the must-quantity label, and
        // the real-quantity label is the same in every case.
        mustQtyView.setText(BillViewHelper.newBuilderFrom("应收数量:").append(
                StringUtils.formatNumber(v.getFMustQty())).toString());
        realQtyView.setText(BillViewHelper.newBuilderFrom("实收数量:").append(
                StringUtils.formatNumber(v.getFQty())).toString());
        // getFInStockType() must not return null, since equals is called on it.
        if (v.getFInStockType().equals("1")) {
            mustQtyView.setText(BillViewHelper.newBuilderFrom("应收合格品数量:").append(
                    StringUtils.formatNumber(v.getFMustQty())).toString());
            realQtyView.setText(BillViewHelper.newBuilderFrom("实收数量:").append(
                    StringUtils.formatNumber(v.getFQty())).toString());
        }
        else if (v.getFInStockType().equals("2")) {
            mustQtyView.setText(BillViewHelper.newBuilderFrom("应收不合格品数量:").append(
                    StringUtils.formatNumber(v.getFMustQty())).toString());
            realQtyView.setText(BillViewHelper.newBuilderFrom("实收数量:").append(
                    StringUtils.formatNumber(v.getFQty())).toString());
        }
        else if (v.getFInStockType().equals("3")) {
            mustQtyView.setText(BillViewHelper.newBuilderFrom("应收报废品数量:").append(
                    StringUtils.formatNumber(v.getFMustQty())).toString());
            realQtyView.setText(BillViewHelper.newBuilderFrom("实收数量:").append(
                    StringUtils.formatNumber(v.getFQty())).toString());
        }
        // Real quantity turns red when the must-quantity bits differ from
        // BillViewHelper.qtyBits(v). Otherwise it uses the main colour.
        if (Double.doubleToLongBits(v.getFMustQty()) != BillViewHelper.qtyBits(v)) {
            realQtyView.setTextColor(getResources().getColor(R.color.red));
        } else {
            realQtyView.setTextColor(getResources().getColor(R.color.main_color));
        }
	}
}
