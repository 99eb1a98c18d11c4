/*
 * Renders one direct-transfer bill as a card, using the shared common list layout. createView
 * caches the sequence, bill number, date and material views and three title/content rows, and
 * bindView fills them from a TransferDirect. The header fields are filled through BillViewHelper,
 * and the generic rows are labelled as requesting organisation, transfer type and remark.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import zuo.biao.library.base.BaseView;
import app.bill.helper.BillViewHelper;
import app.util.StringUtils;

import com.hj.wms.R;
import com.hj.wms.model.TransferDirect;

public class TransferDirectItem extends BaseView<TransferDirect> implements View.OnClickListener
{
	public TextView seqText;
	public TextView billNoText;
	public TextView dateText;

	public TextView materialInfoText;

	/**
	 * Generic title/content row pairs from the shared layout; bindView assigns their titles, so
	 * their meaning is set there and not by the layout.
	 */
	public LinearLayout ex01Layout;
	public TextView ex01Title;
	public TextView ex01Context;

	public LinearLayout ex02Layout;
	public TextView ex02Title;
	public TextView ex02Context;

	public LinearLayout ex03Layout;
	public TextView ex03Title;
	public TextView ex03Context;

	@SuppressLint("InflateParams")
	@Override
	public View createView() 
	{
		seqText = findView(R.id.tvFSeq);
		billNoText = findView(R.id.tvFBillNo);
		dateText = findView(R.id.tvFDate);

		materialInfoText = findView(R.id.tvFMaterialIdInfo);

		ex01Layout = findView(R.id.llFEx01);
		ex01Title = findView(R.id.tvFEx01Title);
		ex01Context = findView(R.id.tvFEx01Context);

		ex02Layout = findView(R.id.llFEx02);
		ex02Title = findView(R.id.tvFEx02Title);
		ex02Context = findView(R.id.tvFEx02Context);

		ex03Layout = findView(R.id.llFEx03);
		ex03Title = findView(R.id.tvFEx03Title);
		ex03Context = findView(R.id.tvFEx03Context);

		LinearLayout ex04Layout = findView(R.id.llFEx04);
		TextView ex04Title = findView(R.id.tvFEx04Title);
		TextView ex04Context = findView(R.id.tvFEx04Context);

		LinearLayout ex05Layout = findView(R.id.llFEx05);
		TextView ex05Title = findView(R.id.tvFEx05Title);
		TextView ex05Context = findView(R.id.tvFEx05Context);

		return itemView;	
	}

	/**
	 * Inflates the shared common list layout through the base constructor.
	 */
	public TransferDirectItem(Activity parent, ViewGroup parentView) 
	{
		super(parent, R.layout.activity_common_list_item, parentView);
	}
	
	@Override
	public void bindView(TransferDirect data) 
	{
		this.data = data;

		BillViewHelper.setSumText(position, 1, seqText);
		// The helper receives a builder that already holds the order-number label and writes the
		// final text into billNoText.
		BillViewHelper.setBillNoText(data, BillViewHelper.newBuilderFrom("订单编号:"), billNoText);
		BillViewHelper.setBillDateText(data, dateText);

		BillViewHelper.appendEntryMaterialName(data, BillViewHelper.newBuilderFrom("物料:"), materialInfoText);

		// All three rows are made visible on every bind, and their contents use getString rather
		// than getTrimmedString, so they are shown untrimmed.
		ex01Layout.setVisibility(View.VISIBLE);
		ex01Title.setText("申请组织:");
		ex01Context.setText(StringUtils.getString(data.getFStockOrgId_FName()));

		ex02Layout.setVisibility(View.VISIBLE);
		ex02Title.setText("调拨类型:");
		ex02Context.setText(StringUtils.getString(data.getFTransferBizType_FName()));

		ex03Layout.setVisibility(View.VISIBLE);
		ex03Title.setText("备注:");
		ex03Context.setText(StringUtils.getString(data.getFDescription()));
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{

		}
	}
}
