/*
 * Renders one stock count input bill header in a common list card. createView locates the views,
 * and bindView writes the sequence, bill number, backup date, stock organization and remark from a
 * StockCountInput.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import com.hj.wms.R;
import com.hj.wms.model.StockCountInput;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

/*********************************************************************
 * 盘点录入单
 *********************************************************************/

public class StockCountInputItem extends BaseView<StockCountInput> implements View.OnClickListener {
	// 序号
	public TextView seq;
	// 单据编号
	public TextView billNo;
	// 日期
	public TextView date;
	// 备注信息
	public LinearLayout ex01Layout ;
	public TextView ex01Title;
	public TextView ex01Context;

	public TextView materialInfo;

	/** 加载数据 
	 * @param entry */
	@Override
	public void bindView(StockCountInput entry) {
		// Stores the bound bill in the base class's data field.
		data = entry;
		// 序号
		BillViewHelper.setSumText(position, 1, seq);
		// 单据编号
		billNo.setText(BillViewHelper.newBuilderFrom("订单编号:").append(StringUtils.getString(entry.getFBillNo()))
				.toString());

		// 日期
		date.setText(StringUtils.getString(entry.getFBackUpDate()));
		// 物料信息
		materialInfo.setText(BillViewHelper.newBuilderFrom("库存组织:")
				.append(StringUtils.getString(entry.getFStockOrgId_FName())).toString());

		// Only the first extended row is used: it becomes a remark row with FNoteHead as its text
		// and is made visible on every bind.
		ex01Layout.setVisibility(View.VISIBLE);
		ex01Title.setText("备注:");
		ex01Context.setText(StringUtils.getString(entry.getFNoteHead()));


	}

	/** 创建View结构 */
	@Override
	@SuppressLint("InflateParams")
	public View createView() {
		seq = (TextView) findView(R.id.tvFSeq);
		billNo = (TextView) findView(R.id.tvFBillNo);
		date = (TextView) findView(R.id.tvFDate);
		// 物料信息
		materialInfo = (TextView) findView(R.id.tvFMaterialIdInfo);
		// 扩展字段1
		ex01Layout = (LinearLayout) findView(R.id.llFEx01);
		ex01Title = (TextView) findView(R.id.tvFEx01Title);
		ex01Context = (TextView) findView(R.id.tvFEx01Context);
		// 扩展字段2
		LinearLayout ex02Layout = (LinearLayout) findView(R.id.llFEx02);
		// Extended rows two to five are held only in locals, so bindView cannot change them and
		// they keep the layout's own state.
		TextView ex02Title = (TextView) findView(R.id.tvFEx02Title);
		TextView ex02Context = (TextView) findView(R.id.tvFEx02Context);
		// 扩展字段3
		LinearLayout ex03Layout = (LinearLayout) findView(R.id.llFEx03);
		TextView ex03Title = (TextView) findView(R.id.tvFEx03Title);
		TextView ex03Context = (TextView) findView(R.id.tvFEx03Context);
		// 扩展字段4
		LinearLayout ex04Layout = (LinearLayout) findView(R.id.llFEx04);
		TextView ex04Title = (TextView) findView(R.id.tvFEx04Title);
		TextView ex04Context = (TextView) findView(R.id.tvFEx04Context);
		// 扩展字段5
		LinearLayout ex05Layout = (LinearLayout) findView(R.id.llFEx05);
		TextView ex05Title = (TextView) findView(R.id.tvFEx05Title);
		TextView ex05Context = (TextView) findView(R.id.tvFEx05Context);
		return itemView;
	}
	public StockCountInputItem(Activity a, ViewGroup parent) {
		// Uses the common list item layout shared with PrdInstockItem.
		super(a, R.layout.activity_common_list_item, parent);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
}
