/*
 * Shows one Subppbom record as a card in the shared common list layout. createView looks up the
 * header views and five extra rows, each a layout with a title view and a value view. bindView
 * lets BillViewHelper write the bill number, date and material lines after the prefixes chosen
 * here, then fills the extra rows with supplier, outsourcing organization, outsourcing order,
 * product name and quantity. Each row is set visible on every bind, so what shows never depends on
 * the layout's starting state or on an earlier bind.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hj.wms.R;
import com.hj.wms.model.Subppbom;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

/**
 * The header fields and the exNN triples mirror PrdPpbomCardItem, since both classes inflate the
 * same layout ids.
 */
public class SubPpbomCardItem extends BaseView<Subppbom> implements View.OnClickListener {

	public TextView seqView;
	public TextView billNoView;
	public TextView dateView;
	public TextView materialView;
	public LinearLayout ex01Layout;
	public TextView ex01TitleView;
	public TextView ex01ContextView;
	public LinearLayout ex02Layout;
	public TextView ex02TitleView;
	public TextView ex02ContextView;
	public LinearLayout ex03Layout;
	public TextView ex03TitleView;
	public TextView ex03ContextView;
	public LinearLayout ex04Layout;
	public TextView ex04TitleView;
	public TextView ex04ContextView;
	public LinearLayout ex05Layout;
	public TextView ex05TitleView;
	public TextView ex05ContextView;

	@Override
	@SuppressLint("InflateParams")
	public View createView() {
		seqView = findView(R.id.tvFSeq);
		billNoView = findView(R.id.tvFBillNo);
		dateView = findView(R.id.tvFDate);
		materialView = findView(R.id.tvFMaterialIdInfo);
		ex01Layout = findView(R.id.llFEx01);
		ex01TitleView = findView(R.id.tvFEx01Title);
		ex01ContextView = findView(R.id.tvFEx01Context);
		ex02Layout = findView(R.id.llFEx02);
		ex02TitleView = findView(R.id.tvFEx02Title);
		ex02ContextView = findView(R.id.tvFEx02Context);
		ex03Layout = findView(R.id.llFEx03);
		ex03TitleView = findView(R.id.tvFEx03Title);
		ex03ContextView = findView(R.id.tvFEx03Context);
		ex04Layout = findView(R.id.llFEx04);
		ex04TitleView = findView(R.id.tvFEx04Title);
		ex04ContextView = findView(R.id.tvFEx04Context);
		ex05Layout = findView(R.id.llFEx05);
		ex05TitleView = findView(R.id.tvFEx05Title);
		ex05ContextView = findView(R.id.tvFEx05Context);
		return itemView;
	}

	@Override
	public void bindView(Subppbom item) {
		this.data = item;
		BillViewHelper.setSumText(position, 1, seqView);
		// The order-number prefix builder is given to the helper, which appends the bill number
		// and sets the view text.
		BillViewHelper.setBillNoText(item, BillViewHelper.newBuilderFrom("订单编号:"), billNoView);
		BillViewHelper.setBillDateText(item, dateView);

		// The material line uses the shorter "物料:" prefix, while the production card uses a
		// different one for the same view.
		BillViewHelper.appendEntryMaterialName(item, BillViewHelper.newBuilderFrom("物料:"), materialView);

		// Titles are set here on each bind because the shared layout is reused with different
		// meanings for the same rows.
		ex01Layout.setVisibility(View.VISIBLE);
		ex01TitleView.setText("供应商:");
		// Each value goes through StringUtils.getString, while the quantity below uses getQtyText so
		// it is formatted as a quantity rather than shown as raw text.
		ex01ContextView.setText(StringUtils.getString(item.getFSupplierId_FName()));

		ex02Layout.setVisibility(View.VISIBLE);
		ex02TitleView.setText("委外组织:");
		// Organization, order and product rows follow the same visible-title-value sequence;
		// changing any title leaves the layout untouched.
		ex02ContextView.setText(StringUtils.getString(item.getFPurchaseOrgId_FName()));

		ex03Layout.setVisibility(View.VISIBLE);
		ex03TitleView.setText("委外订单:");
		ex03ContextView.setText(StringUtils.getString(item.getFSubReqBillNO()));

		ex04Layout.setVisibility(View.VISIBLE);
		ex04TitleView.setText("产品名称:");
		ex04ContextView.setText(StringUtils.getString(item.getFPMaterialID_FName()));

		ex05Layout.setVisibility(View.VISIBLE);
		ex05TitleView.setText("委外数量:");
		// The quantity row goes through formatNumber, unlike the text rows above.
		ex05ContextView.setText(StringUtils.formatNumber(item.getFPQty()));

	}

	public SubPpbomCardItem(Activity context, ViewGroup parent) {
		// Same common list item layout as the production card, so every view id found in
		// createView must exist there.
		super(context, R.layout.activity_common_list_item, parent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

}
