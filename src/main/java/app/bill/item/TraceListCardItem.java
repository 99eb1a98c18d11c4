/*
 * Renders one TraceListEntry as a card: material number and name, unit, date, quantity, stock
 * organization, and three composed blocks. bindView builds the box block, the remark block and the
 * source-bill block by appending only non-empty fields, putting a newline before each part after
 * the first and two trailing spaces after each. The box and remark blocks show a placeholder when
 * nothing was added, while the source-bill block is left blank.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hj.wms.R;
import com.hj.wms.model.TraceListEntry;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

/**
 * createView must run before bindView so that every view field is assigned.
 */
public class TraceListCardItem extends BaseView<TraceListEntry> implements View.OnClickListener {

	public TextView seqView;
	public TextView materialNumberView;
	public TextView materialNameView;
	public TextView unitView;
	public TextView boxSnView;
	public TextView sourceBillNoView;
	public TextView extraInfoView;
	public TextView dateView;
	public TextView qtyView;
	public TextView stockOrgView;

	@Override
	@SuppressLint("InflateParams")
	public View createView() {
		seqView = findView(R.id.tvFSeq);
		materialNumberView = findView(R.id.tvFMaterialId_FNumber);
		materialNameView = findView(R.id.tvFMaterialId_FName);
		unitView = findView(R.id.tvFStockUnitId_FNumber);
		boxSnView = findView(R.id.tvFBOXSNInfo);
		sourceBillNoView = findView(R.id.tvFSourceBillNoInfo);
		extraInfoView = findView(R.id.tvFExInfo);
		dateView = findView(R.id.tvFDate);
		qtyView = findView(R.id.tvFQty);
		stockOrgView = findView(R.id.tvFStockOrgId_FNumber);
		return itemView;
	}

	@Override
	public void bindView(TraceListEntry item) {
		this.data = item;

		BillViewHelper.setSumText(position, 1, seqView);

		materialNumberView.setText(BillViewHelper.newBuilderFrom("物料编码:").append(StringUtils.getString(item.getFMaterialId_FNumber())).toString());
		materialNameView.setText(BillViewHelper.newBuilderFrom("物料名称:").append(StringUtils.getString(item.getFMaterialId_FName())).toString());
		// The unit view shows the bare unit name, with no label prefix.
		unitView.setText(StringUtils.getString(item.getFUnitId_FName()));
		dateView.setText(BillViewHelper.newBuilderFrom("单据日期:").append(StringUtils.getString(item.getFDate())).toString());

		// boxSn
		String boxSn = "";

		// Box number first, then the SNS value, each added only when non-null and non-empty.
		if ((item.getFBOXSN() != null) && !(item.getFBOXSN().equals(""))) {
			boxSn += "箱号:" + StringUtils.getString(item.getFBOXSN()) + "  ";
		}

		if ((item.getFSNS() != null) && !(item.getFSNS().equals(""))) {
			// The newline is added only if something came before, e.g. box "B1" and SNS "S2" give
			// "箱号:B1  \n盒号:S2  ", while SNS alone gives "盒号:S2  ".
			boxSn += (boxSn.equals("") ? "" : "\n") + "盒号:" + StringUtils.getString(item.getFSNS()) + "  ";
		}
		// With neither value present, the placeholder replaces the text so the view is never left
		// holding an earlier entry's boxes.
		if (boxSn.equals("")) {
			boxSnView.setText("无其他信息:");
		} else {
			boxSnView.setText(BillViewHelper.newBuilderFrom("").append(StringUtils.getString(boxSn)).toString());
		}

		// 备注

		String remark = "";

		// Remark parts keep this fixed order: customer, planned tracking number, auxiliary
		// property, lot, production date, expiry date, each on its own line.
		if ((item.getFCustId_FName() != null) && !(item.getFCustId_FName().equals(""))) {// 客户名称
			remark += "客户:" + StringUtils.getString(item.getFCustId_FName()) + "  ";
		}

		if ((item.getFMtoNo() != null) && !(item.getFMtoNo().equals(""))) {// 计划跟踪号
			remark += (remark.equals("") ? "" : "\n") + "计划跟踪号:" + StringUtils.getString(item.getFMtoNo()) + "  ";
		}

		if ((item.getFAuxPropId_FName() != null) && ((item.getFAuxPropId_FName() != null)) && !(item.getFAuxPropId_FName().equals(""))) {
			remark += (remark.equals("") ? "" : "\n") + "辅助属性:" + StringUtils.getString(item.getFAuxPropId_FName()) + "  ";
		}

		// Lot and date values are shown as the text the entry already holds; nothing here formats
		// them.
		if ((item.getFLot_Text() != null) && !(item.getFLot_Text().equals(""))) {
			remark += (remark.equals("") ? "" : "\n") + "批次:" + StringUtils.getString(item.getFLot_Text()) + "  ";
		}
		if ((item.getFProduceDate() != null) && !(item.getFProduceDate().equals(""))) {
			remark += (remark.equals("") ? "" : "\n") + "生产日期:" + StringUtils.getString(item.getFProduceDate()) + "  ";
		}

		if ((item.getFExpiryDate() != null) && !(item.getFExpiryDate().equals(""))) {// 有效期至
			remark += (remark.equals("") ? "" : "\n") + "有效期至:" + StringUtils.getString(item.getFExpiryDate()) + "  ";
		}

		// The same placeholder as the box block is shown when no remark part was present.
		if (remark.equals("")) {
			extraInfoView.setText("无其他信息:");
		} else {
			extraInfoView.setText(BillViewHelper.newBuilderFrom("").append(StringUtils.getString(remark)).toString());
		}

		// Quantity goes through formatNumber, not getString, unlike the other fields.
		qtyView.setText(BillViewHelper.newBuilderFrom("数量:").append(StringUtils.formatNumber(item.getFQty())).toString());

		String stockOrg = "组织:"+(StringUtils.getString(item.getFStockOrgId_FName()));
		stockOrgView.setText(stockOrg);

		// 源单类型
		String sourceBillText = "";
		// Bill type comes before bill number, joined with the same newline rule as above.
		if ((item.getFSourceBillTypeText() != null) && !(item.getFSourceBillTypeText().equals(""))) {
			sourceBillText += "单据类型:" + StringUtils.getString(item.getFSourceBillTypeText()) + "  ";
		}
		if ((item.getFSourceBillNo() != null) && !(item.getFSourceBillNo().equals(""))) {
			sourceBillText += (sourceBillText.equals("") ? "" : "\n") + "单据编号:" + StringUtils.getString(item.getFSourceBillNo()) + "  ";
		}
		// No placeholder here: with both values missing the view gets an empty string, which also
		// clears any text from an earlier bind.
		sourceBillNoView.setText(sourceBillText);

	}

	public TraceListCardItem(Activity context, ViewGroup parent) {
		super(context, R.layout.activity_trace_list_card_item, parent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

}
