/*
 * Shows one PrdInstock production in-stock bill as a card in the shared common list layout.
 * Besides the sequence, bill number and date, the material slot shows the stock organization, and
 * only the first extra row is filled, with the creator's name. createView resolves the views and
 * bindView fills them, so createView has to run first.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hj.wms.R;
import com.hj.wms.model.PrdInstock;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

/**	生产入库单列表卡片item */
public class PrdInstockDetailCard extends BaseView<PrdInstock> implements
		View.OnClickListener {
	public TextView seqView;
	public TextView billNoView;
	public TextView dateView;
	public TextView materialView;
	/**
	 * Only the first extra row is kept in fields, because bindView fills no other row.
	 */
	public LinearLayout ex01Layout;
	public TextView ex01TitleView;
	public TextView ex01ContextView;

	@Override
	public void bindView(PrdInstock item) {
		data = item;
		
		// The sequence label comes from the list position with an offset of 1.
		BillViewHelper.setSumText(position, 1, seqView);
		BillViewHelper.setBillNoText(item, BillViewHelper.newBuilderFrom("订单编号:"), billNoView);
		// The date line is read from the item by the helper.
		BillViewHelper.setBillDateText(item, dateView);

		// The material slot is reused for the 生产组织 line, filled from the stock organization name.
		materialView.setText(BillViewHelper.newBuilderFrom("生产组织:")
				.append(StringUtils.getString(item.getFStockOrgId_FName())).toString());
		
		// Only row 1 is made visible here, and it shows the creator under 创建人; the other extra
		// rows keep whatever visibility the layout gives them.
		ex01Layout.setVisibility(View.VISIBLE);
		ex01TitleView.setText("创建人:");
		ex01ContextView.setText(StringUtils.getString(item.getFCreatorId_FName()));
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View createView() {
		seqView = (TextView) findView(R.id.tvFSeq);
		billNoView = (TextView) findView(R.id.tvFBillNo);
		dateView = (TextView) findView(R.id.tvFDate);
		materialView = (TextView) findView(R.id.tvFMaterialIdInfo);
		ex01Layout = (LinearLayout) findView(R.id.llFEx01);
		ex01TitleView = (TextView) findView(R.id.tvFEx01Title);
		ex01ContextView = (TextView) findView(R.id.tvFEx01Context);
		LinearLayout ex02Layout = (LinearLayout) findView(R.id.llFEx02);
		TextView ex02TitleView = (TextView) findView(R.id.tvFEx02Title);
		TextView ex02ContextView = (TextView) findView(R.id.tvFEx02Context);
		LinearLayout ex03Layout = (LinearLayout) findView(R.id.llFEx03);
		TextView ex03TitleView = (TextView) findView(R.id.tvFEx03Title);
		TextView ex03ContextView = (TextView) findView(R.id.tvFEx03Context);
		LinearLayout ex04Layout = (LinearLayout) findView(R.id.llFEx04);
		TextView ex04TitleView = (TextView) findView(R.id.tvFEx04Title);
		TextView ex04ContextView = (TextView) findView(R.id.tvFEx04Context);
		LinearLayout ex05Layout = (LinearLayout) findView(R.id.llFEx05);
		TextView ex05TitleView = (TextView) findView(R.id.tvFEx05Title);
		TextView ex05ContextView = (TextView) findView(R.id.tvFEx05Context);
		
		return itemView;
	}

	public PrdInstockDetailCard(Activity ctx, ViewGroup parent) {
		// Inflates the same common list layout as OperationReportDetailCard.
		super(ctx, R.layout.activity_common_list_item, parent);
		
	}

	@Override
	public void onClick(View v) {
		v.getId();

	}
}
