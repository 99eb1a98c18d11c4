/*
 * Binds one packing record to the shared list-row layout activity_common_list_item. createView
 * looks up the row's child views once and keeps them in fields, and bindView fills those fields
 * from a Packing each time the row is shown. Sequence, bill number and date go through
 * BillViewHelper. The line with the material-info id holds the document status instead. Two extra
 * title/content rows show the organization name from getFStockOrgId_FName and the creator name.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import app.util.StringUtils;
import zuo.biao.library.base.BaseView;

import com.hj.wms.R;
import com.hj.wms.model.Packing;

/**
 * A row view for a list of packing bills; the fields are assigned in createView and read in
 * bindView, so createView must run before any bind.
 */
public class PackingCard extends BaseView<Packing> implements View.OnClickListener {

	public TextView seqText;
	public TextView billNoText;
	public TextView dateText;

	public TextView materialInfoText;

	/**
	 * Each extra row is a layout holding a title view and a content view, so one label/value pair
	 * can be shown or hidden as a unit.
	 */
	public LinearLayout ex01Layout;
	public TextView ex01TitleText;
	public TextView ex01ContentText;

	public LinearLayout ex02Layout;
	public TextView ex02TitleText;
	public TextView ex02ContentText;

	/**
	 * Passes the common list-item layout to the base class; createView returns the base's itemView
	 * built from it.
	 */
	public PackingCard(Activity mContext, ViewGroup root) {
		super(mContext, R.layout.activity_common_list_item, root);
	}

	@Override
	@SuppressLint("InflateParams")
	public View createView() {

		seqText = findView(R.id.tvFSeq);

		billNoText = findView(R.id.tvFBillNo);
		dateText = findView(R.id.tvFDate);

		materialInfoText = findView(R.id.tvFMaterialIdInfo);

		ex01Layout = findView(R.id.llFEx01);
		ex01TitleText = findView(R.id.tvFEx01Title);
		ex01ContentText = findView(R.id.tvFEx01Context);

		ex02Layout = findView(R.id.llFEx02);
		ex02TitleText = findView(R.id.tvFEx02Title);
		ex02ContentText = findView(R.id.tvFEx02Context);


		// These three extra rows are looked up into local variables only, so bindView cannot reach
		// them and their visibility stays as the layout defines it.
		LinearLayout ex03Layout = findView(R.id.llFEx03);
		TextView ex03TitleText = findView(R.id.tvFEx03Title);
		TextView ex03ContentText = findView(R.id.tvFEx03Context);

		LinearLayout ex04Layout = findView(R.id.llFEx04);
		TextView ex04TitleText = findView(R.id.tvFEx04Title);
		TextView ex04ContentText = findView(R.id.tvFEx04Context);

		LinearLayout ex05Layout = findView(R.id.llFEx05);
		TextView ex05TitleText = findView(R.id.tvFEx05Title);
		TextView ex05ContentText = findView(R.id.tvFEx05Context);


		return itemView;
	}

	@Override
	public void bindView(Packing value) {
		// Stores the bound record on the base view so other code holding the card can read which
		// Packing it shows.
		data = value;
		// The sequence label comes from the base view's list position, with 1 passed to the helper
		// as the second argument.
		BillViewHelper.setSumText(position, 1, seqText);
		BillViewHelper.setBillNoText(value, BillViewHelper.newBuilderFrom("订单编号:"), billNoText);
		BillViewHelper.setBillDateText(value, dateText);
		// StringUtils.getString wraps the status getter, the same way every other field in this
		// method is read.
		materialInfoText.setText(BillViewHelper.newBuilderFrom("单据状态:").append(StringUtils.getString(value.getFDocumentStatus())).toString());
		// Visibility is set on each bind instead of being left to the layout, so the row is
		// visible whatever state the view was in before.
		ex01Layout.setVisibility(View.VISIBLE);
		ex01TitleText.setText("装箱组织:");
		ex01ContentText.setText(StringUtils.getString(value.getFStockOrgId_FName()));

		ex02Layout.setVisibility(View.VISIBLE);
		ex02TitleText.setText("创建人:");
		ex02ContentText.setText(StringUtils.getString(value.getFCreatorId_FName()));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
	}
}
