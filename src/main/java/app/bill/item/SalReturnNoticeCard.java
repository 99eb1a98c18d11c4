/*
 * Binds a sales-return notice to the shared list-row layout activity_common_list_item. createView
 * caches all five title/content extra rows in fields. bindView fills the sequence, bill number,
 * date and the entry material names through BillViewHelper. It then makes every extra row visible
 * with a fixed label and a value: return customer, stock organization, sales organization,
 * salesperson and description. Each value is read through StringUtils.getString.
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
import com.hj.wms.model.SalReturnNotice;

/**
 * A row view for a list of sales-return notices; all extra rows are fields here, unlike
 * PackingCard, because bindView sets each of the five.
 */
public class SalReturnNoticeCard extends BaseView<SalReturnNotice> implements View.OnClickListener {

	public TextView seqText;
	public TextView billNoText;
	public TextView dateText;

	public TextView materialInfoText;

	public LinearLayout ex01Layout;
	public TextView ex01TitleText;
	public TextView ex01ContentText;

	public LinearLayout ex02Layout;
	public TextView ex02TitleText;
	public TextView ex02ContentText;

	public LinearLayout ex03Layout;
	public TextView ex03TitleText;
	public TextView ex03ContentText;

	public LinearLayout ex04Layout;
	public TextView ex04TitleText;
	public TextView ex04ContentText;

	public LinearLayout ex05Layout;
	public TextView ex05TitleText;
	public TextView ex05ContentText;

	/**
	 * Uses the same common list-item layout as PackingCard, so the view ids looked up in
	 * createView are shared between the two cards.
	 */
	public SalReturnNoticeCard(Activity mContext, ViewGroup root) {
		super(mContext, R.layout.activity_common_list_item, root);
	}

	@Override
	@SuppressLint("InflateParams")
	public View createView() {

		// Lookups happen once per created view; bindView only reads these fields, so createView
		// must have run first.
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

		ex03Layout = findView(R.id.llFEx03);
		ex03TitleText = findView(R.id.tvFEx03Title);
		ex03ContentText = findView(R.id.tvFEx03Context);

		ex04Layout = findView(R.id.llFEx04);
		ex04TitleText = findView(R.id.tvFEx04Title);
		ex04ContentText = findView(R.id.tvFEx04Context);

		ex05Layout = findView(R.id.llFEx05);
		ex05TitleText = findView(R.id.tvFEx05Title);
		ex05ContentText = findView(R.id.tvFEx05Context);

		return itemView;
	}

	@Override
	public void bindView(SalReturnNotice value) {
		// The bound notice is kept on the base view for code that later reads which record this
		// row shows.
		data = value;
		BillViewHelper.setSumText(position, 1, seqText);
		// The helper receives a builder already holding the order-number label and writes the
		// finished text into billNoText.
		BillViewHelper.setBillNoText(value, BillViewHelper.newBuilderFrom("订单编号:"), billNoText);
		BillViewHelper.setBillDateText(value, dateText);
		// The material line is built by the helper from the notice's entries, with a builder that
		// starts with the material label.
		BillViewHelper.appendEntryMaterialName(value, BillViewHelper.newBuilderFrom("物料:"), materialInfoText);

		// All five extra rows are forced visible on every bind, so each notice shows all five
		// labels even when a value is empty.
		ex01Layout.setVisibility(View.VISIBLE);
		ex01TitleText.setText("退货客户:");
		// The return customer's name is taken from the FRetcustId name getter.
		ex01ContentText.setText(StringUtils.getString(value.getFRetcustId_FName()));

		ex02Layout.setVisibility(View.VISIBLE);
		ex02TitleText.setText("库存组织:");
		// The stock organization shown here is the FRetorgId name, not a separate
		// stock-organization field.
		ex02ContentText.setText(StringUtils.getString(value.getFRetorgId_FName()));

		ex03Layout.setVisibility(View.VISIBLE);
		ex03TitleText.setText("销售组织:");
		ex03ContentText.setText(StringUtils.getString(value.getFSaleOrgId_FName()));

		ex04Layout.setVisibility(View.VISIBLE);
		ex04TitleText.setText("销售员:");
		ex04ContentText.setText(StringUtils.getString(value.getFSalerId_FName()));


		ex05Layout.setVisibility(View.VISIBLE);
		ex05TitleText.setText("备注:");
		// The description goes into the fifth row under the remark label, read through getString
		// like the other values.
		ex05ContentText.setText(StringUtils.getString(value.getFDescription()));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
	}
}
