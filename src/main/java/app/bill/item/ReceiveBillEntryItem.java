/*
 * Shows one receiving line (a PurchaseOrderEntry) as a row of activity_common_bill_list_item.
 * createView looks the widgets up once and chooses which action buttons show. bindView then fills
 * the widgets for each entry and hides optional rows whose data is empty. When the entry has no
 * stock, binding may apply the user's default stock from AppConfig and writes the open-location
 * flag back into the entry, so binding can change the data as well as the view. Button taps reach
 * onClick, which passes this item and the tapped view to the listener set on the row.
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
import app.config.AppConfig;
import app.util.StringUtils;

import com.hj.wms.R;
import com.hj.wms.model.PurchaseOrderEntry;

//通用单据 列表行项目 
public class ReceiveBillEntryItem extends BaseView<PurchaseOrderEntry> implements  View.OnClickListener {
	
	/**
	 * Needs createView to have run first, because every widget field is read without a null check.
	 */
	@Override
	public void bindView(PurchaseOrderEntry m) {
		 this.data = m;
		 //序号
		 BillViewHelper.setSumText(position, 1, this.tvSeq);
		 //物料名称
  		 BillViewHelper.setMaterialNameText(m,this.tvMaterialName);
		 //物料代码
		 this.llMaterialNumber.setVisibility(View.VISIBLE);
		 // The returned string only decides whether the specification row shows: null hides it
		 // whatever the specification holds.
		 String strNumber=BillViewHelper.setMaterialNumberAndSpec(m, this.tvMaterialNumber);
		 //规格
 		 if (strNumber!=null&&!m.getFMaterialId_FSpecification().equals("")){
			 this.llMaterialSpec.setVisibility(View.VISIBLE);
			 BillViewHelper.setMaterialSpecText(m, this.tvMaterialSpec);
		 } else {
			 this.llMaterialSpec.setVisibility(View.GONE);
		 }
		 //存货仓库(默认用户设置的仓库)
			String strUserStock= StringUtils.getString(m.getFStockId_FNumber());
		    // Only an entry with an empty stock number gets the default, so a stock already on the
		    // entry is kept.
		    if(strUserStock.equals("")){
				Boolean IsAutoSetStock=AppConfig.getBoolean("IsAutoSetStock", false);
				String strSetStock=AppConfig.getString("UserStockFNumber");
				// Both conditions must hold: IsAutoSetStock, read with false as its default, and a
				// non-empty UserStockFNumber. Otherwise the entry is left untouched.
				if(IsAutoSetStock&&!strSetStock.equals("")){
					Boolean bComplete=false;
					if(BillViewHelper.setStockIdAndMatchName("UserStockFId",m,
							"UserStockFNumber","UserStockFName",
							"FIsOpenLocation","1")){
						//仓库是默认的
						bComplete=true;
					}
					// The location step runs only when the stock step returned true; after a false
					// stock step the flag stays false.
					boolean bFIsOpenLocation =bComplete;
					if(bFIsOpenLocation){
						bFIsOpenLocation=BillViewHelper.setStockLocFields("UserStockLocFId",m,
								"UserStockLocFNumber","UserStockLocFName",true);
					}
					// This runs in every auto-fill case. For example, a matched stock whose
					// setStockLocFields call returns false is stored as not open-location.
					m.setFIsOpenLocation(bFIsOpenLocation);
				}
			}
		String strStockMessage = "";

			// The line starts with "仓库:" plus the stock. When the location id is above zero, two
			// spaces and the location name follow.
			strStockMessage = BillViewHelper.appendStockNameFormatted(m,BillViewHelper.newBuilderFrom("仓库:"));
		  //存货位置
		 if (m.getFStockLocId() > 0) {
			strStockMessage = BillViewHelper.appendStockLocNameFromModel(m,BillViewHelper.newBuilderConcat(strStockMessage, "  "));
		 }
		 //批号
		 if (!(BillViewHelper.setTextAndMatchLot(this.tvStockInfo,strStockMessage, m, ""))){
			 // setTextAndMatchLot also writes the stock line into tvStockInfo. A false result
			 // shows the separate lot row and a true result hides it.
			 this.llLot.setVisibility(View.VISIBLE);
			 BillViewHelper.setLotText(m, this.tvLot);
		 } else {
			 this.llLot.setVisibility(View.GONE);
		 }
		 //辅助属性
		 if (m.getFIsAuxProp()){
			 this.llAuxProp.setVisibility(View.VISIBLE);
			 BillViewHelper.setAuxPropNameText(m, this.tvAuxProp);
		 } else {
			 this.llAuxProp.setVisibility(View.GONE);
		 }
		 //生产日期
		 if (!m.getFProduceDate().equals("")) {
			 this.llProduceDate.setVisibility(View.VISIBLE);
			 BillViewHelper.setProduceDateText(m, this.tvProduceDate);
		 } else {
			 this.llProduceDate.setVisibility(View.GONE);
		 }
		 //到期时间
		 if (!m.getFExpiryDate().equals("")) {
			 this.llExpiryDate.setVisibility(View.VISIBLE);
			 BillViewHelper.setExpiryDateText(m, this.tvExpiryDate);
		 } else {
			 this.llExpiryDate.setVisibility(View.GONE);
		 }
		 //序列号
		 if (m.getFIsSNManage()){
			 this.llSnCount.setVisibility(View.VISIBLE);
			 // The returned list only gates the count: the count is shown when the list is
			 // non-null and the entry's own SN list is non-empty.
			 java.util.ArrayList strFSNIDList =BillViewHelper.setTextAndGetSnList("0", this.tvSnCount, m);
			 if (strFSNIDList!=null&&m.getListSN().size()>0)
				 BillViewHelper.showSnCount(m, this.tvSnCount);
		 } else {
			 this.llSnCount.setVisibility(View.GONE);
		 }

		 // The labels are set on every bind because the shared layout is also used by rows that
		 // word the quantities differently.
		 tvMustQtyText.setText("应收数量");
		 BillViewHelper.setMustQtyFormatted(m, this.tvMustQty);

		 tvQtyText.setText("实收数量");
		 // The value returned after the quantity text is written is compared with qtyBits for the
		 // same entry. Any difference turns the actual quantity red; equality keeps main_color.
		 long nQtyBits= BillViewHelper.setQtyTextAndBits(m,this.tvQty);
		 //判断数量不一致
		 if (nQtyBits!= BillViewHelper.qtyBits(m)) {
			 tvQty.setTextColor(getResources().getColor(R.color.red));
		 } else {
			 tvQty.setTextColor(getResources().getColor(R.color.main_color));
		 }
		}



	@SuppressLint("InflateParams")
	@Override
	public View createView() {
		// Pick is hidden and copy, delete, print and edit are shown. Each button is given this,
		// the listener whose onClick forwards the tap.
		btnPick= (TextView) findView(R.id.btn_pick,this); btnPick.setVisibility(View.GONE);

		btnCopy= (TextView) findView(R.id.btn_copy,this); btnCopy.setVisibility(View.VISIBLE);
		btnDelete= (TextView) findView(R.id.btn_delete,this); btnDelete.setVisibility(View.VISIBLE);
		btnPrint= (TextView) findView(R.id.btn_print,this); btnPrint.setVisibility(View.VISIBLE);
		btnEdit= (TextView) findView(R.id.btn_edit,this); btnEdit.setVisibility(View.VISIBLE);
		tvSeq = (TextView) findView(R.id.tvFSeq);
		tvMaterialName = (TextView) findView(R.id.tvFMaterialId_FName);
		llMaterialNumber = (LinearLayout) findView(R.id.llFMaterialId_FNumber);
		tvMaterialNumber = (TextView) findView(R.id.tvFMaterialId_FNumber);
		llMaterialSpec = (LinearLayout) findView(R.id. llFMaterialId_FSpecification);
		tvMaterialSpec = (TextView) findView(R.id.tvFMaterialId_FSpecification);
		llAuxProp = (LinearLayout) findView(R.id.llFAuxPropId_FName);
		tvAuxProp = (TextView) findView(R.id.tvFAuxPropId_FName);
		llLot = (LinearLayout) findView(R.id.llFLot_Text);
		tvLot = (TextView) findView(R.id.tvFLot_Text);
		llProduceDate = (LinearLayout) findView(R.id.llFProduceDate);
		tvProduceDate = (TextView) findView(R.id.tvFProduceDate);
		llExpiryDate = (LinearLayout) findView(R.id.llFExpiryDate);
		tvExpiryDate = (TextView) findView(R.id.tvFExpiryDate);
		llSnCount = (LinearLayout) findView(R.id.llFSNCount);
		tvSnCount = (TextView) findView(R.id.tvFSNCount);
		tvStockInfo = (TextView) findView(R.id.tvStocknfo);
		tvMustQty = (TextView) findView(R.id.tvFMustQty);
		tvMustQtyText = (TextView) findView(R.id.tvFMustQtyText);
		tvQty = (TextView) findView(R.id.tvFQty);
		tvQtyText = (TextView) findView(R.id.tvFQtyText);
		return itemView;
	}
	/**
	 * Public widget fields, which stay null until createView runs.
	 */
	public TextView btnPick,btnCopy,btnDelete,btnPrint,btnEdit;
	 public TextView tvSeq;
	 public TextView tvMaterialName;
	 public LinearLayout llMaterialNumber;
	 public TextView tvMaterialNumber;
	 public LinearLayout llMaterialSpec;
	 public TextView tvMaterialSpec;
	 public LinearLayout llAuxProp;
	 public TextView tvAuxProp;
	 public LinearLayout llLot;
	 public TextView tvLot;
	 public LinearLayout llProduceDate;
	 public TextView tvProduceDate;
	 public LinearLayout llExpiryDate;
	 public TextView tvExpiryDate;
	 public LinearLayout llSnCount;
	 public TextView tvSnCount,tvStockInfo,tvMustQty,tvMustQtyText,tvQty,tvQtyText;
		 
	/**
	 * SubppbomReturnEntryItem uses the same layout, so the ids looked up in createView must exist
	 * in it for both rows.
	 */
	public ReceiveBillEntryItem(Activity context, ViewGroup parent) {
		super(context, R.layout.activity_common_bill_list_item, parent);
	}
	
	
	@Override
	public void onClick(View view) {
		if (onViewClickListener != null) {
			// 参数：当前item、被点击的view
			onViewClickListener.onViewClick(this, view);
		}
	}
}
