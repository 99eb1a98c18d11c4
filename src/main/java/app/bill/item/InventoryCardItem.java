/*
 * Shows one inventory record as a list card. The constructor passes the card layout to BaseView,
 * createView looks up its child views into the public fields and wires the print button to
 * onClick, and bindView relies on those fields to fill in the texts for each record. Optional rows
 * (specification, lot, auxiliary property, production and expiry dates, tracking number) are shown
 * only when their value is non-empty and are set to GONE otherwise, so a card bound again never
 * keeps a row from its last record. The quantity texts depend on the application-wide isWmsPatch
 * flag, and clicks go on to the listener kept by the base class.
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
import com.hj.wms.application.WmsApplication;
import com.hj.wms.model.Inventory;

//库存 列表卡片项目
public class InventoryCardItem extends BaseView<Inventory> implements  View.OnClickListener {
	
	@Override
	public void bindView(Inventory m) {
		 // Stores the bound record in the base class's data field, so code that handles clicks
		 // through this item can reach the record behind the card.
		 this.data = m;
		 
		 
		 
		 //序号
		 BillViewHelper.setSumText(position, 1, this.tvSeq);
		 //物料名称
		 this.tvMaterialName.setText(StringUtils.getString(m.getFMaterialId_FName()));
		 //物料代码
		 this.llMaterialNumber.setVisibility(View.VISIBLE);
		 this.tvMaterialNumber.setText( StringUtils.getString(m.getFMaterialId_FNumber()));
		 //规格
		 if (!m.getFMaterialId_FSpecification().equals("")){
			 // Visibility is set in both branches, so a card bound again shows or hides the
			 // specification row for the current record only.
			 this.llMaterialSpec.setVisibility(View.VISIBLE);
			 this.tvMaterialSpec.setText(StringUtils.getString(m.getFMaterialId_FSpecification()));
		 } else {
			 this.llMaterialSpec.setVisibility(View.GONE);
		 }

		 String strStockMessage = "";

			 // The stock line always starts with the label and the stock name, which replaces the
			 // empty value set just above.
			 strStockMessage = BillViewHelper.newBuilderFrom("仓库:")
				.append(StringUtils.getString(m.getFStockId_FName()))
				.toString();

		 //存货位置

		  if (m.getFStockLocId() > 0) {
		  	// The location name is added after two spaces only when the record has a positive
		  	// location id. An id of 0 or less leaves just the stock part.
		  	strStockMessage = BillViewHelper.newBuilderConcat(strStockMessage, "  ")
				.append(m.getFStockLocId_FName())
				.toString();
		  }
		  this.tvStockInfo.setText(strStockMessage);
		 //批号
		 if (m.getFLot_FNumber()!=null){
			 // The lot row appears only for a lot number that is neither null nor empty. Both of
			 // those cases set it to GONE.
			 if (!m.getFLot_FNumber().equals("")) {
				 this.llLot.setVisibility(View.VISIBLE);
				 this.tvLot.setText(StringUtils.getString(m.getFLot_FNumber()));
			 } else {
				 this.llLot.setVisibility(View.GONE);
			 }
		 }else{
			 this.llLot.setVisibility(View.GONE);
		 }
		 //辅助属性
		 if (m.getFAuxPropId_FName()!=null){
         // The auxiliary property row follows the same rule as the lot row: it is shown only for a
         // non-null, non-empty name.
         if (m.getFAuxPropId_FName() != null && !m.getFAuxPropId_FName().equals("")) {
			 this.llAuxProp.setVisibility(View.VISIBLE);
			 this.tvAuxProp.setText(StringUtils.getString(m.getFAuxPropId_FName()));
		 } else {
			 this.llAuxProp.setVisibility(View.GONE);
		 }}else{
			 this.llAuxProp.setVisibility(View.GONE);
		 }
		 //生产日期
		 if (!m.getFProduceDate().equals("")) {
			 this.llProduceDate.setVisibility(View.VISIBLE);
			 this.tvProduceDate.setText(StringUtils.getString(m.getFProduceDate()));
		 } else {
			 this.llProduceDate.setVisibility(View.GONE);
		 }
		//保质期至
		 if (!m.getFExpiryDate().equals("")) {
			 this.llExpiryDate.setVisibility(View.VISIBLE);
			 this.tvExpiryDate.setText(StringUtils.getString(m.getFExpiryDate()));
		 } else {
			 this.llExpiryDate.setVisibility(View.GONE);
		 }
		 //计划跟踪号
		 if (!m.getFMtoNo().equals("")) {
			 this.llMtoNo.setVisibility(View.VISIBLE);
			 this.tvMtoNo.setText(StringUtils.getString(m.getFMtoNo()));
		 } else {
			 this.llMtoNo.setVisibility(View.GONE);
		 }

		 // Both branches set the same two labels and format the base quantity as stock on hand.
		 // They differ only in the available figure, which is formatted from FAVBQty when
		 // isWmsPatch is true and shown as "--" otherwise.
		 if (!WmsApplication.getInstance().isWmsPatch()){
			tvMustQtyText.setText("库存量");
			tvMustQty.setText(StringUtils.formatNumber(m.getFBASEQTY()));
			 tvQtyText.setText("可用量");
			 tvQty.setText("--");

		 }else {
			 tvMustQtyText.setText("库存量");
			 tvMustQty.setText(StringUtils.formatNumber(m.getFBASEQTY()));
			 tvQtyText.setText("可用量");
			 tvQty.setText( StringUtils.formatNumber(m.getFAVBQty()));

		 }
		 //组织单位
		 this.tvStockOrg.setText(StringUtils.getString(m.getFStockOrgId_FName()));
		 //货主单位
		 this.tvOwner.setText(StringUtils.getString(m.getFOwnerId_FName()));
		}




	@SuppressLint("InflateParams")
	@Override
	public View createView() {
		// The print button is the only view here registered with this item as its listener and
		// forced visible, so taps on it reach onClick.
		btnPrint = (TextView) findView(R.id.btn_print,this); btnPrint.setVisibility(View.VISIBLE);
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
		
		LinearLayout tempLayout = (LinearLayout) findView(R.id.llFSNCount);
		
		TextView tempTextView = (TextView) findView(R.id.tvFSNCount);
		
		llMtoNo = (LinearLayout) findView(R.id.llFMtoNo);
		tvMtoNo = (TextView) findView(R.id.tvFMtoNo);
		tvStockOrg = (TextView) findView(R.id.tvFStockOrgId_FName);
		tvOwner = (TextView) findView(R.id.tvFOwnerId_FName);
		tvStockInfo = (TextView) findView(R.id.tvStocknfo);
		tvMustQty = (TextView) findView(R.id.tvFMustQty);
		tvMustQtyText = (TextView) findView(R.id.tvFMustQtyText);
		tvQty = (TextView) findView(R.id.tvFQty);
		tvQtyText = (TextView) findView(R.id.tvFQtyText);
		// Returns itemView, the view the base class inflated from the layout given in the
		// constructor.
		return itemView;
	}
	

	 public TextView tvSeq,btnPrint;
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
	 public LinearLayout llMtoNo;
	 public TextView tvMtoNo,tvStockOrg,tvOwner,tvStockInfo,tvMustQty,tvMustQtyText,tvQty,tvQtyText;
		 
	public InventoryCardItem(Activity context, ViewGroup parent) {
		// Every findView call in createView searches this layout.
		super(context, R.layout.activity_inventory_list_card_item, parent);
	}
	
	
	@Override
	public void onClick(View view) {
		// Clicks are dropped when no listener has been set. Otherwise the listener gets this item
		// (and through it the bound record) plus the tapped view.
		if (onViewClickListener != null) {
			// 参数：当前item、被点击的view
			onViewClickListener.onViewClick(this, view);
		}
	}
}
