/*
 * Renders one production in-stock entry line as a list card. bindView shows the material and
 * builds a stock and location text. It then reuses the same string variable to build a multi-line
 * extra-info text from lot, auxiliary property and dates. Before any text is built, bindView may
 * write stock and location fields into the entry itself when it has no stock and auto-stock is
 * enabled in AppConfig. Quantity labels depend on the in-stock type, and the real-quantity colour
 * flags a mismatch with the must quantity.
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
public class PrdInstockEntryCard extends BaseView<PrdInstockEntry> implements View.OnClickListener {


	public TextView seqView;
	public TextView stockView;
    public TextView otherInfoView;
    public TextView mustQtyView;
    public TextView realQtyView;
    public TextView materialView;


	/**
	 * The ids looked up in createView must exist in this layout.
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
		// Only the default branch exists, so clicks do nothing here.
		switch (v.getId()) {

			default:
				break;
		}
	}

	@Override
	public void bindView(PrdInstockEntry entry) {
		// The entry is kept in the BaseView data field. Note that bindView may also mutate this
		// entry during auto-fill.
		this.data = entry;

		// 序号
		BillViewHelper.setSumText(position, 1, seqView);

		// 物料:
		materialView.setText(BillViewHelper.newBuilderFrom("物料:").append(
                StringUtils.getString(entry.getFMaterialId_FName())).toString());

        //自动启用仓库
        {
            // Auto-fill only runs when the stock number is blank after trimming, so a stock that
            // is already set is never replaced.
            if (StringUtils.getTrimmedString(entry.getFStockId_FNumber()).equals("")) {

                //读取配置是否启用,且仓库是否有值
                Boolean isAutoSetStock = AppConfig.getBoolean("IsAutoSetStock", false);
                String stockNumber = AppConfig.getString("UserStockFNumber");
                // Both the config flag and a non-empty user stock number are needed before any
                // entry field is touched.
                if (isAutoSetStock && !stockNumber.equals("")) {
                    // If setStockIdAndMatchName returns true, the result of setStockLocFields
                    // becomes FIsOpenLocation; otherwise FIsOpenLocation is set to false. This
                    // runs before the stock text below is built, so any filled-in values appear in
                    // it.
                    entry.setFIsOpenLocation((BillViewHelper.setStockIdAndMatchName("UserStockFId", entry, "UserStockFNumber",
                            "UserStockFName", "FIsOpenLocation", "1")
                            ?BillViewHelper.setStockLocFields("UserStockLocFId", entry, "UserStockLocFNumber"
                                    , "UserStockLocFName", true):Boolean.valueOf(false)));
                }
            }
        }

		// 仓库:
		String stockStr = BillViewHelper.newBuilderFrom("仓库:").append(StringUtils.getTrimmedString(entry.getFStockId_FNumber())).toString();
		// The name is added in parentheses after the number. For example, number A01 with name B
		// gives "仓库:A01(B)".
		if (!entry.getFStockId_FName().equals("")) {
            stockStr = BillViewHelper.newBuilderConcat(stockStr, "(").append(entry.getFStockId_FName()).append(")").toString();
		}
		//仓位
		if (entry.getFStockLocId()>0) {
            // A location is shown only for a positive location id, on its own line, again with an
            // optional name in parentheses.
            stockStr = BillViewHelper.newBuilderConcat(stockStr, "\n仓位:").append(entry.getFStockLocId_FNumber()).toString();
            if (!entry.getFStockLocId_FName().equals("")) {
                stockStr = BillViewHelper.newBuilderConcat(stockStr, "(").append(entry.getFStockLocId_FName()).append(")").toString();
            }
        }

        // The stock text goes to setTextAndMatchLot with the entry. After this, stockStr is reused
        // for the extra-info text: it is seeded with the lot line when the helper returns false
        // and emptied when it returns true.
        if (!BillViewHelper.setTextAndMatchLot(stockView, stockStr, entry
                , "")) {

            //批号
            stockStr = BillViewHelper.buildStringTriple("", "", "批号:")
                    .append(entry.getFLot_Text()).toString();
        } else {
            // Starting empty matters, because each later step adds a newline only when text
            // already exists.
            stockStr = "";
        }

		//判断是否批号管理
		if(entry.getFIsBatchManage() && entry.getFLot_Text().equals("")){
			// Batch-managed entries with no lot get a prompt. It is preceded by a newline only if
			// stockStr already holds text.
			stockStr =  BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom(stockStr),
					stockStr.equals("")?"":"\n", "请录入批号!");
		}

		//是否需要显示其它信息
		if(entry.getFAuxPropId_FNumber()!=null && !entry.getFAuxPropId_FNumber().equals("")){
			// Every extra line follows the same pattern, so the text never starts with a blank
			// line. For example, with only an auxiliary name X, the text is exactly "辅助属性名称:X".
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
		// An empty result hides the view entirely, so the card takes no space for it.
		otherInfoView.setText(stockStr);
		if(!stockStr.equals("")){
			otherInfoView.setVisibility(View.VISIBLE);
		}
		else{
			otherInfoView.setVisibility(View.GONE);
		}

        //批号管理且没有填写批号
        if(entry.getFIsBatchManage() && entry.getFLot_Text().equals("")){
            // The colour test repeats the prompt condition, so the red colour always goes with the
            // "请录入批号!" prompt.
            otherInfoView.setTextColor(getResources().getColor(R.color.red));
        }else {
            otherInfoView.setTextColor(getResources().getColor(R.color.black));
        }

        // Default labels are set first. Types 1 to 3 only change the must-quantity label; the
        // real-quantity label stays the same, and any other type keeps these defaults.
        mustQtyView.setText(BillViewHelper.newBuilderFrom("应收数量:").append(
                StringUtils.formatNumber(entry.getFMustQty())).toString());
        realQtyView.setText(BillViewHelper.newBuilderFrom("实收数量:").append(
                StringUtils.formatNumber(entry.getFQty())).toString());
        if (entry.getFInStockType().equals("1")) {
            mustQtyView.setText(BillViewHelper.newBuilderFrom("应收合格品数量:").append(
                    StringUtils.formatNumber(entry.getFMustQty())).toString());
            realQtyView.setText(BillViewHelper.newBuilderFrom("实收数量:").append(
                    StringUtils.formatNumber(entry.getFQty())).toString());
        }
        else if (entry.getFInStockType().equals("2")) {
            mustQtyView.setText(BillViewHelper.newBuilderFrom("应收不合格品数量:").append(
                    StringUtils.formatNumber(entry.getFMustQty())).toString());
            realQtyView.setText(BillViewHelper.newBuilderFrom("实收数量:").append(
                    StringUtils.formatNumber(entry.getFQty())).toString());
        }
        else if (entry.getFInStockType().equals("3")) {
            mustQtyView.setText(BillViewHelper.newBuilderFrom("应收报废品数量:").append(
                    StringUtils.formatNumber(entry.getFMustQty())).toString());
            realQtyView.setText(BillViewHelper.newBuilderFrom("实收数量:").append(
                    StringUtils.formatNumber(entry.getFQty())).toString());
        }
        // Real quantity turns red when the must-quantity bits differ from
        // BillViewHelper.qtyBits(entry). Otherwise it uses the main colour.
        if (Double.doubleToLongBits(entry.getFMustQty()) != BillViewHelper.qtyBits(entry)) {
            realQtyView.setTextColor(getResources().getColor(R.color.red));
        } else {
            realQtyView.setTextColor(getResources().getColor(R.color.main_color));
        }
	}
}
