/*
 * Shows one PurchaseOrder in the shared common list item layout. createView looks up the sequence,
 * bill number, date, material and generic extra slots. bindView fills the first four through
 * BillViewHelper and uses three of the extra slots for supplier, purchasing organization and
 * purchaser. No view here is registered with this item as a click listener.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

import com.hj.wms.R;
import com.hj.wms.model.PurchaseOrder;

//通用单据 列表行项目 
public class PurchaseOrderItem extends BaseView<PurchaseOrder> implements  View.OnClickListener {
	
	@Override
	public void bindView(PurchaseOrder m) {
		 this.data = m;
		 
		 
		 //序号
		 BillViewHelper.setSumText(position,1, this.tvSeq);
		 //单号
		 BillViewHelper.setBillNoText(m,BillViewHelper.newBuilderFrom("订单编号:"), this.tvBillNo);
		 //日期
		 BillViewHelper.setBillDateText(m,this.tvDate);
		 //物料
		 BillViewHelper.appendEntryMaterialName(m,BillViewHelper.newBuilderFrom("物料:"), this.tvMaterialInfo);
		 //供应商
		 this.llEx01.setVisibility(View.VISIBLE);
		 // Titles are set in code on each bind because the common layout's extra slots have no
		 // fixed meaning. Each slot row is made visible before it is filled.
		 this.tvEx01Title.setText("供应商:");
		 this.tvEx01Context.setText(StringUtils.getString(m.getFSupplierId_FName()));
		 this.llEx02.setVisibility(View.VISIBLE);
		 this.tvEx02Title.setText("采购组织:");
		 this.tvEx02Context.setText(StringUtils.getString(m.getFPurchaseOrgId_FName()));
		 //采购员
		 this.llEx03.setVisibility(View.VISIBLE);
		 this.tvEx03Title.setText("采购员:");
		 this.tvEx03Context.setText(StringUtils.getString(m.getFPurchaserId_FName()));
		 
		}



	@SuppressLint("InflateParams")
	@Override
	public View createView() {
		
		// Only views held in fields can be filled by bindView. Lookups kept in local variables
		// have no effect on the card after this method returns.
		tvSeq = (TextView) findView(R.id.tvFSeq);
		tvBillNo = (TextView) findView(R.id.tvFBillNo);
		tvDate = (TextView) findView(R.id.tvFDate);
		tvMaterialInfo = (TextView) findView(R.id.tvFMaterialIdInfo);
		llEx01 = (LinearLayout) findView(R.id.llFEx01);
		tvEx01Title = (TextView) findView(R.id.tvFEx01Title);
		tvEx01Context = (TextView) findView(R.id.tvFEx01Context);
		llEx02 = (LinearLayout) findView(R.id.llFEx02);
		tvEx02Title = (TextView) findView(R.id.tvFEx02Title);
		tvEx02Context = (TextView) findView(R.id.tvFEx02Context);
		llEx03 = (LinearLayout) findView(R.id.llFEx03);
		tvEx03Title = (TextView) findView(R.id.tvFEx03Title);
		tvEx03Context = (TextView) findView(R.id.tvFEx03Context);
		LinearLayout   llEx04;
		TextView   tvEx04Title,tvEx04Context;
		llEx04 = (LinearLayout) findView(R.id.llFEx04);
		tvEx04Title = (TextView) findView(R.id.tvFEx04Title);
		tvEx04Context = (TextView) findView(R.id.tvFEx04Context);
		LinearLayout   llEx05;
		TextView   tvEx05Title,tvEx05Context;
		llEx05 = (LinearLayout) findView(R.id.llFEx05);
		tvEx05Title = (TextView) findView(R.id.tvFEx05Title);
		tvEx05Context = (TextView) findView(R.id.tvFEx05Context);
		
		// Returns itemView, the view the base class inflated from the layout passed in the
		// constructor.
		return itemView;
	}
	 public TextView tvSeq;
	 public TextView tvBillNo;
	 public TextView tvDate;
	 public TextView tvMaterialInfo;
	 public LinearLayout llEx01;
	 public TextView tvEx01Title;
	 public TextView tvEx01Context;
	 public LinearLayout llEx02;
	 public TextView tvEx02Title;
	 public TextView tvEx02Context;
	 public LinearLayout llEx03;
	 public TextView tvEx03Title;
	 public TextView tvEx03Context;
		 
	public PurchaseOrderItem(Activity context, ViewGroup parent) {
		// The layout is the shared common list item, so any view added to this card must use an id
		// that exists in that layout.
		super(context, R.layout.activity_common_list_item, parent);
	}
	
	
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			default:
				break;
		}
	}
}
