/*
 * Binds a PrdInstock record as a production order card in the print list. It shows the sequence,
 * the bill number under the 生产订单 label, the date and the production organization name. createView
 * has to run before bindView.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hj.wms.R;
import com.hj.wms.model.PrdInstock;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

/**	生产订单列表卡片item */
public class PrdMoPrintCard extends BaseView<PrdInstock> implements
		View.OnClickListener {
	public TextView seqView;
	public TextView billNoView;
	public TextView dateView;
	public TextView prdOrgView;

	@Override
	public void bindView(PrdInstock item) {
		data = item;
		
		BillViewHelper.setSumText(position, 1, seqView);
		// The bill number is labelled 生产订单 here, although the record type is PrdInstock.
		BillViewHelper.setBillNoText(item, BillViewHelper.newBuilderFrom("生产订单:"), billNoView);
		BillViewHelper.setBillDateText(item, dateView);
		
		// The organization comes from FPrdOrgId_FName, not from the stock organization field that
		// the in-stock cards use.
		prdOrgView.setText(BillViewHelper.newBuilderFrom("生产组织:")
				.append(StringUtils.getString(item.getFPrdOrgId_FName())).toString());
	}

	@SuppressLint("InflateParams")
	@Override
	public View createView() {
		seqView = (TextView) findView(R.id.tvFSeq);
		billNoView = (TextView) findView(R.id.tvFBillNo);
		dateView = (TextView) findView(R.id.tvFDate);
		prdOrgView = (TextView) findView(R.id.tvFPrdOrgIdFName);
		
		return itemView;
	}

	public PrdMoPrintCard(Activity ctx, ViewGroup parent) {
		// Inflates the production order print list card layout.
		super(ctx, R.layout.activity_prd_mo_print_list_card_item, parent);
	}

	@Override
	public void onClick(View v) {
		v.getId();

	}
}
