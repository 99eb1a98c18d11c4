/*
 * Shows one MisDeliveryEntry as a card with copy, delete and edit buttons. createView looks up the
 * child views and wires the buttons, then bindView fills them, mostly through BillViewHelper. When
 * the entry has no stock, bindView may also write a default stock and location into the entry
 * itself. Optional rows for lot, auxiliary property, dates and serial numbers follow flags or
 * values on the entry, and the quantity is colored by comparing two bit values from the helper.
 * Taps on the wired buttons go to the listener held by the base class, together with this item.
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
import com.hj.wms.model.MisDeliveryEntry;

//通用单据 列表行项目 
public class MisDeliveryEntryItem extends BaseView<MisDeliveryEntry> implements  View.OnClickListener {
	
	@Override
	public void bindView(MisDeliveryEntry m) {
		 this.data = m;
		 
		 
		 //序号
		 BillViewHelper.setSumText(position, 1, this.tvSeq);
		 //物料名称
  		 BillViewHelper.setMaterialNameText(m,this.tvMaterialName);
		 //物料代码
		 this.llMaterialNumber.setVisibility(View.VISIBLE);
		 this.tvMaterialNumber.setText( StringUtils.getString(m.getFMaterialId_FNumber()));

		 //存货仓库(默认用户设置的仓库)
			String strUserStock= StringUtils.getString(m.getFStockId_FNumber());
		    // The default stock is applied only when the entry has no stock number, the
		    // IsAutoSetStock setting is on and a UserStockFNumber is configured. In every other
		    // case the entry is left as it is.
		    if(strUserStock.equals("")){
				Boolean IsAutoSetStock=AppConfig.getBoolean("IsAutoSetStock", false);
				String strSetStock=AppConfig.getString("UserStockFNumber");
				if(IsAutoSetStock&&!strSetStock.equals("")){
					Boolean bComplete=false;
					// bComplete becomes true only when the helper reports that the configured
					// stock was set and matched on the entry.
					if(BillViewHelper.setStockIdAndMatchName("UserStockFId",m,
							"UserStockFNumber","UserStockFName",
							"FIsOpenLocation","1")){
						//仓库是默认的
						bComplete=true;
					}
					boolean bFIsOpenLocation =bComplete;
					// Location defaults are tried only after the stock step succeeded.
					// FIsOpenLocation therefore ends up false if the stock step failed, and
					// otherwise takes the result of setting the location. This writes into the
					// model, so the entry keeps the default after the card is drawn.
					if(bFIsOpenLocation){
						bFIsOpenLocation=BillViewHelper.setStockLocFields("UserStockLocFId",m,
								"UserStockLocFNumber","UserStockLocFName",true);
					}
					m.setFIsOpenLocation(bFIsOpenLocation);
				}
			}
		String strStockMessage = "";

			// The stock text is built after the auto-fill above, so a stock that was just filled
			// in appears on the card.
			strStockMessage = BillViewHelper.appendStockNameFormatted(m,BillViewHelper.newBuilderFrom("仓库:"));
		  //存货位置
		 if (m.getFStockLocId() > 0) {
			 // The location name is added only for a positive location id. Otherwise only the
			 // stock part is shown.
			 strStockMessage = BillViewHelper.appendStockLocNameFromModel(m,BillViewHelper.newBuilderConcat(strStockMessage, "  "));
		 }
		 //批号
		 if (!(BillViewHelper.setTextAndMatchLot(this.tvStockInfo,strStockMessage, m, ""))){
			 this.llLot.setVisibility(View.VISIBLE);
			 BillViewHelper.setLotText(m, this.tvLot);
		 } else {
			 this.llLot.setVisibility(View.GONE);
		 }
		 //辅助属性
		 if (m.getFIsAuxProp()){
			 // This row follows the entry's FIsAuxProp flag, not whether a property name is
			 // present.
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
			 // The serial row is shown for SN-managed entries. The count is shown only when the
			 // helper returns a list and the entry's own SN list is non-empty; otherwise tvSnCount
			 // keeps what setTextAndGetSnList wrote.
			 java.util.ArrayList strFSNIDList =BillViewHelper.setTextAndGetSnList("0", this.tvSnCount, m);
			 if (strFSNIDList!=null&&m.getListSN().size()>0)
				 BillViewHelper.showSnCount(m, this.tvSnCount);
		 } else {
			 this.llSnCount.setVisibility(View.GONE);
		 }
		 tvQtyText.setText("实发数量");

		 // setQtyTextAndBits writes the quantity and returns a long. A value different from
		 // qtyBits(m) turns the text red, and an equal one uses the main color. Setting a color in
		 // both branches keeps a card that is bound again from carrying the previous color.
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
		// All five buttons are registered with this item as listener. Pick and print are hidden
		// while copy, delete and edit are shown, so only those three can be tapped.
		btnPick= (TextView) findView(R.id.btn_pick,this); btnPick.setVisibility(View.GONE);

		btnCopy= (TextView) findView(R.id.btn_copy,this); btnCopy.setVisibility(View.VISIBLE);
		btnDelete= (TextView) findView(R.id.btn_delete,this); btnDelete.setVisibility(View.VISIBLE);
		btnPrint= (TextView) findView(R.id.btn_print,this); btnPrint.setVisibility(View.GONE);
		btnEdit= (TextView) findView(R.id.btn_edit,this); btnEdit.setVisibility(View.VISIBLE);
		tvSeq = (TextView) findView(R.id.tvFSeq);
		tvMaterialName = (TextView) findView(R.id.tvFMaterialId_FName);
		llMaterialNumber = (LinearLayout) findView(R.id.llFMaterialId_FNumber);
		tvMaterialNumber = (TextView) findView(R.id.tvFMaterialId_FNumber);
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
		tvQty = (TextView) findView(R.id.tvFQty);
		tvQtyText = (TextView) findView(R.id.tvFQtyText);
		return itemView;
	}
	 public TextView tvSeq;
	 public TextView tvMaterialName,btnPick,btnCopy,btnDelete,btnEdit,btnPrint;
	 public LinearLayout llMaterialNumber;
	 public TextView tvMaterialNumber;
	 public LinearLayout llAuxProp;
	 public TextView tvAuxProp;
	 public LinearLayout llLot;
	 public TextView tvLot;
	 public LinearLayout llProduceDate;
	 public TextView tvProduceDate;
	 public LinearLayout llExpiryDate;
	 public TextView tvExpiryDate;
	 public LinearLayout llSnCount;
	 public TextView tvSnCount;
	 public TextView tvStockInfo,tvQty,tvQtyText;
		 
	public MisDeliveryEntryItem(Activity context, ViewGroup parent) {
		// Every findView call in createView searches this card layout.
		super(context, R.layout.activity_stk_misdelivery_bill_list_card_item, parent);
	}
	
	
	@Override
	public void onClick(View view) {
		// Without a listener the click is ignored. Otherwise the listener receives this item and
		// the tapped button and can tell copy, delete and edit apart by the view.
		if (onViewClickListener != null) {
			// 参数：当前item、被点击的view
			onViewClickListener.onViewClick(this, view);
		}
	}
}
