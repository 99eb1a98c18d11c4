/*
 * Renders one PrdInstockEntry line of a production in-stock bill for printing. It shows the
 * material name, a block of material, BOM, workshop and plan date, and an info block whose lines
 * depend on the lot result and on which optional fields are filled. The info block turns red when
 * a batch-managed line has no lot number. createView must run before bindView.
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
import app.util.StringUtils;

//生产入库单明细打印条目
public class PrdInstockEntryPrintCard extends BaseView<PrdInstockEntry>
		implements View.OnClickListener {
	public TextView seqView;
	public TextView materialNameView;
	public TextView poInfoView;
	public TextView otherInfoView;
	/**
	 * Shows the production quantity, number-formatted.
	 */
	public TextView mustQtyView;

	@Override
	public void bindView(PrdInstockEntry item) {
		data = item;

		BillViewHelper.setSumText(position, 1, seqView);
		
		materialNameView.setText(BillViewHelper.newBuilderFrom("物料名称:")
				.append(StringUtils.getString(item.getFMaterialId_FName())).toString());

		// The first block joins material code, BOM version, workshop and plan date with newlines,
		// and is then handed to setTextAndMatchLot for poInfoView.
		String strInfo = "物料编码:" + item.getFMaterialId_FNumber();
		strInfo += strInfo.equals("") ? "" : "\n";
		strInfo += "BOM版本:" + item.getFBomId_FNumber();
		strInfo += strInfo.equals("") ? "" : "\n";
		strInfo += "生产车间:" + StringUtils.getString(item.getFWorkshopID_FName());
		strInfo += strInfo.equals("") ? "" : "\n";
		strInfo += "计划日期:" + StringUtils.getString(item.getFPlanStartDate());

		// The helper's boolean result decides how the info block starts: on false it begins with a
		// 批号 line built from the lot text, on true it starts empty.
		if (!BillViewHelper.setTextAndMatchLot(poInfoView, strInfo, item, "")) {
			strInfo = BillViewHelper.buildStringTriple("", "", "批号:")
					.append(item.getFLot_Text()).toString();
		} else {
			strInfo = "";
		}

		// For a batch-managed line with an empty lot number, a prompt asking for the lot is added,
		// with a newline only if the block already has text.
		if (item.getFIsBatchManage() && item.getFLot_Text().equals("")) {
			strInfo = BillViewHelper.appendTwoStrings(BillViewHelper.newBuilderFrom(strInfo),
					strInfo.equals("") ? "" : "\n", "请录入批号!");
		}
		
		// The auxiliary code, auxiliary name, production date and expiry date are each appended on
		// their own line, but only when non-empty. For example, if the block starts empty and only
		// the auxiliary code is A1, the text is just 辅助属性代码:A1.
		if (item.getFAuxPropId_FNumber() != null
				&& !item.getFAuxPropId_FNumber().equals("")) {// 辅助属性代码
			strInfo = BillViewHelper.newBuilderFrom(strInfo)
					.append(strInfo.equals("") ? "" : "\n").append("辅助属性代码:")
					.append(item.getFAuxPropId_FNumber()).toString();
		}
		if (item.getFAuxPropId_FName() != null
				&& !item.getFAuxPropId_FName().equals("")) {// 辅助属性名称
			strInfo = BillViewHelper.newBuilderFrom(strInfo)
					.append(strInfo.equals("") ? "" : "\n").append("辅助属性名称:")
					.append(item.getFAuxPropId_FName()).toString();
		}
		if (!item.getFProduceDate().equals("")) {// 生产日期
			strInfo = BillViewHelper.newBuilderFrom(strInfo)
					.append(strInfo.equals("") ? "" : "\n").append("生产日期:")
					.append(item.getFProduceDate()).toString();
		}
		if (!item.getFExpiryDate().equals("")) {// 有效期至
			strInfo = BillViewHelper.newBuilderFrom(strInfo)
					.append(strInfo.equals("") ? "" : "\n").append("有效期至:")
					.append(item.getFExpiryDate()).toString();
		}
		otherInfoView.setText(strInfo);
		// An empty info block hides the view entirely instead of leaving a blank line.
		otherInfoView.setVisibility(strInfo.equals("") ? View.GONE
				: View.VISIBLE);
		// Both branches set a colour, so if bindView runs again on the same card, red from an
		// earlier missing-lot line does not carry over.
		if (item.getFIsBatchManage() && item.getFLot_Text().equals("")){
			otherInfoView.setTextColor(getResources().getColor(R.color.red));
		}else{
			otherInfoView.setTextColor(getResources().getColor(R.color.black));
		}
		mustQtyView.setText(BillViewHelper.newBuilderFrom("生产数量:")
				.append(StringUtils.formatNumber(item.getFMustQty())).toString());

	}

	@SuppressLint("InflateParams")
	@Override
	public View createView() {
		seqView = (TextView) findView(R.id.tvFSeq);
		materialNameView = (TextView) findView(R.id.tvFMaterialId_FName);
		poInfoView = (TextView) findView(R.id.tvFPOInfo);
		otherInfoView = (TextView) findView(R.id.tvFOtherInfo);
		mustQtyView = (TextView) findView(R.id.tvFMUSTQTY);
		TextView realQtyView = (TextView) findView(R.id.tvFREALQTY);
		
		return itemView;
	}

	public PrdInstockEntryPrintCard(Activity ctx, ViewGroup parent) {
		super(ctx, R.layout.activity_prd_mo_printsub_list_card_item, parent);
	}

	@Override
	public void onClick(View v) {
		v.getId();

	}

}
