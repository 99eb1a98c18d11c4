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
import k.a.a.a.C;
import k.a.a.g.f_2;

/*********************************************************************
 * 盘点录入单
 *********************************************************************/

public class StockCountInputItem extends C<StockCountInput> implements View.OnClickListener {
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
	public void b(StockCountInput entry) {
		// The bill number is prefixed with '订单编号:' and the organisation with '库存组织:'. The date
		// line shows FBackUpDate.
		v = entry;
		// 序号
		BillViewHelper.setSumText(w, 1, seq);
		// 单据编号
		billNo.setText(BillViewHelper.newBuilderFrom("订单编号:").append(f_2.g(entry.getFBillNo()))
				.toString());

		// 日期
		date.setText(f_2.f(entry.getFBackUpDate()));
		// 物料信息
		materialInfo.setText(BillViewHelper.newBuilderFrom("库存组织:")
				.append(f_2.f(entry.getFStockOrgId_FName())).toString());

		// The note row is always visible, so an empty note still shows the '备注:' label.
		ex01Layout.setVisibility(View.VISIBLE);
		ex01Title.setText("备注:");
		ex01Context.setText(f_2.f(entry.getFNoteHead()));


	}

	/** 创建View结构 */
	@Override
	@SuppressLint("InflateParams")
	public View y() {
		seq = (TextView) d(R.id.tvFSeq);
		billNo = (TextView) d(R.id.tvFBillNo);
		date = (TextView) d(R.id.tvFDate);
		// 物料信息
		materialInfo = (TextView) d(R.id.tvFMaterialIdInfo);
		// 扩展字段1
		ex01Layout = (LinearLayout) d(R.id.llFEx01);
		ex01Title = (TextView) d(R.id.tvFEx01Title);
		ex01Context = (TextView) d(R.id.tvFEx01Context);
		// 扩展字段2
		LinearLayout ex02Layout = (LinearLayout) d(R.id.llFEx02);
		TextView ex02Title = (TextView) d(R.id.tvFEx02Title);
		TextView ex02Context = (TextView) d(R.id.tvFEx02Context);
		// 扩展字段3
		LinearLayout ex03Layout = (LinearLayout) d(R.id.llFEx03);
		TextView ex03Title = (TextView) d(R.id.tvFEx03Title);
		TextView ex03Context = (TextView) d(R.id.tvFEx03Context);
		// 扩展字段4
		LinearLayout ex04Layout = (LinearLayout) d(R.id.llFEx04);
		TextView ex04Title = (TextView) d(R.id.tvFEx04Title);
		TextView ex04Context = (TextView) d(R.id.tvFEx04Context);
		// 扩展字段5
		LinearLayout ex05Layout = (LinearLayout) d(R.id.llFEx05);
		TextView ex05Title = (TextView) d(R.id.tvFEx05Title);
		TextView ex05Context = (TextView) d(R.id.tvFEx05Context);
		return b;
	}
	public StockCountInputItem(Activity a, ViewGroup parent) {
		super(a, R.layout.activity_common_list_item, parent);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
}
