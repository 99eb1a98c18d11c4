/*
 * Shows one Prdppbom record as a card in the shared common list layout. createView looks up the
 * fixed header views and five extra rows, each made of a layout, a title view and a value view.
 * bindView hands the bill number, date and material lines to BillViewHelper with the prefixes
 * chosen here, then fills the extra rows with production order, organization, workshop, product
 * name and quantity. Every extra row is made visible on each bind, so the card never depends on
 * how the shared layout starts them.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hj.wms.R;
import com.hj.wms.model.Prdppbom;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

/**
 * Each exNN layout is toggled as one unit, while its title and context views receive the label and
 * the value.
 */
public class PrdPpbomCardItem extends BaseView<Prdppbom> implements View.OnClickListener {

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
	public void bindView(Prdppbom item) {
		this.data = item;

		BillViewHelper.setSumText(position, 1, seqView);
		// The prefix builder is passed in and the helper writes the bill number after it into the
		// view; the material line below follows the same pattern.
		BillViewHelper.setBillNoText(item, BillViewHelper.newBuilderFrom("订单编号:"), billNoView);
		BillViewHelper.setBillDateText(item, dateView);
		BillViewHelper.appendEntryMaterialName(item, BillViewHelper.newBuilderFrom("领取物料:"), materialView);

		// The same five rows with different titles serve other record types through this layout,
		// so titles are set on every bind rather than taken from the layout.
		ex01Layout.setVisibility(View.VISIBLE);
		ex01TitleView.setText("生产订单:");
		// Text values pass through StringUtils.getString, while the quantity in the last row goes
		// through formatNumber.
		ex01ContextView.setText(StringUtils.getString(item.getFMOBillNO()));

		ex02Layout.setVisibility(View.VISIBLE);
		ex02TitleView.setText("生产组织:");
		ex02ContextView.setText(StringUtils.getString(item.getFPrdOrgId_FName()));

		ex03Layout.setVisibility(View.VISIBLE);
		ex03TitleView.setText("生产车间:");
		ex03ContextView.setText(StringUtils.getString(item.getFWorkshopID_FName()));

		ex04Layout.setVisibility(View.VISIBLE);
		ex04TitleView.setText("生产产品:");
		ex04ContextView.setText(StringUtils.getString(item.getFPMaterialID_FName()));

		ex05Layout.setVisibility(View.VISIBLE);
		ex05TitleView.setText("生产数量:");
		ex05ContextView.setText(StringUtils.formatNumber(item.getFPQty()));

	}

	public PrdPpbomCardItem(Activity context, ViewGroup parent) {
		// The generic list item layout is used instead of a card-specific one, which is why the
		// row titles come from code.
		super(context, R.layout.activity_common_list_item, parent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

}
