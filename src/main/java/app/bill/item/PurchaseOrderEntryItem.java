/*
 * Renders one purchase order entry as a line in the common bill list layout and, while doing so,
 * may fill in a default warehouse on the entry itself. createView resolves every view once and
 * fixes which action buttons show. bindView walks the entry field by field, switching each
 * optional row between VISIBLE and GONE, builds the warehouse line and colours the received
 * quantity. Button taps reach onClick, which passes them to the externally set
 * onViewClickListener.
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

/*
* 采购订单
* */
public class PurchaseOrderEntryItem extends BaseView<PurchaseOrderEntry> implements View.OnClickListener {

	/**
	 * Row for one purchase order entry, inflated from the common bill list item layout. Button
	 * clicks go to the listener held in onViewClickListener, if one is set.
	 */
	public PurchaseOrderEntryItem(Activity activity, ViewGroup parent)
	{
		super(activity, R.layout.activity_common_bill_list_item, parent);
	}

	/**
	 * Only print and edit are shown; createView hides pick, copy and delete.
	 */
	public TextView pickButton;//操作按钮：拣选
	public TextView copyButton;//操作按钮：复制
	public TextView deleteButton;//操作按钮：删除
	public TextView editButton;//操作按钮：编辑
	public TextView printButton;//操作按钮：打印

	public TextView seqText;//单据序号
	public TextView materialNameText;//物料名称
	public LinearLayout materialNumberLayout;//物料编码
	public TextView materialNumberText;
	public LinearLayout specLayout;//规格型号
	public TextView specText;
	public LinearLayout auxPropLayout;//辅助属性
	public TextView auxPropText;
	public LinearLayout lotLayout;//批号
	public TextView lotText;
	public LinearLayout produceDateLayout;//生产日期
	public TextView produceDateText;
	public LinearLayout expiryDateLayout;//有效期至
	public TextView expiryDateText;
	public LinearLayout snCountLayout;//序列号数量
	public TextView snCountText;

	public TextView stockInfoText;//仓库
	public TextView mustQtyText;//应收数量
	public TextView mustQtyLabel;//应收数量（标题）
	public TextView qtyText;//实收数量
	public TextView qtyLabel;//实收数量（标题）


	@Override
	@SuppressLint("InflateParams")
	public View createView() {

		//操作按钮
		pickButton=(TextView) findView(R.id.btn_pick, this);
		// The buttons are found with the two-argument findView, which is given this item as
		// listener, so their taps arrive in onClick below. The set of visible buttons is fixed at
		// creation, whatever entry is bound later.
		pickButton.setVisibility(View.GONE);
		copyButton=(TextView) findView(R.id.btn_copy, this);
		copyButton.setVisibility(View.GONE);
		deleteButton=(TextView) findView(R.id.btn_delete, this);
		deleteButton.setVisibility(View.GONE);
		printButton=(TextView) findView(R.id.btn_print, this);//打印按钮
		printButton.setVisibility(View.VISIBLE);
		editButton=(TextView) findView(R.id.btn_edit, this);//编辑按钮
		editButton.setVisibility(View.VISIBLE);

		seqText= (TextView) findView(R.id.tvFSeq);
		materialNameText= (TextView) findView(R.id.tvFMaterialId_FName);
		materialNumberLayout= (LinearLayout) findView(R.id.llFMaterialId_FNumber);
		materialNumberText= (TextView) findView(R.id.tvFMaterialId_FNumber);
		specLayout= (LinearLayout) findView(R.id.llFMaterialId_FSpecification);
		specText= (TextView) findView(R.id.tvFMaterialId_FSpecification);
		auxPropLayout= (LinearLayout) findView(R.id.llFAuxPropId_FName);
		auxPropText= (TextView) findView(R.id.tvFAuxPropId_FName);
		lotLayout= (LinearLayout) findView(R.id.llFLot_Text);
		lotText= (TextView) findView(R.id.tvFLot_Text);
		produceDateLayout= (LinearLayout) findView(R.id.llFProduceDate);
		produceDateText= (TextView) findView(R.id.tvFProduceDate);
		expiryDateLayout= (LinearLayout) findView(R.id.llFExpiryDate);
		expiryDateText= (TextView) findView(R.id.tvFExpiryDate);
		snCountLayout= (LinearLayout) findView(R.id.llFSNCount);
		snCountText= (TextView) findView(R.id.tvFSNCount);

		stockInfoText= (TextView) findView(R.id.tvStocknfo);
		mustQtyText= (TextView) findView(R.id.tvFMustQty);
		mustQtyLabel= (TextView) findView(R.id.tvFMustQtyText);
		qtyText= (TextView) findView(R.id.tvFQty);
		qtyLabel= (TextView) findView(R.id.tvFQtyText);


		return itemView;
	}

	@Override
	public void bindView(PurchaseOrderEntry model) {

		this.data = model;

		//单据序号
		BillViewHelper.setSumText(this.position, 1, this.seqText);

		//物料名称
		BillViewHelper.setMaterialNameText(model,this.materialNameText);

		// The material number row is forced visible on every bind. setMaterialNumberAndSpec sits
		// inside the following condition, so it also runs on every bind, before the spec check.
		// The spec row appears only when that call returns non-null and FMaterialId_FSpecification
		// is non-empty.
		this.materialNumberLayout.setVisibility(View.VISIBLE);

		//物料编码，规格型号
		if(BillViewHelper.setMaterialNumberAndSpec(model,this.materialNumberText)!=null&&!model.getFMaterialId_FSpecification().equals("")){
			this.specLayout.setVisibility(View.VISIBLE);
			BillViewHelper.setMaterialSpecText(model,this.specText);
		}else{
			this.specLayout.setVisibility(View.GONE);
		}

		//仓库
		if(StringUtils.getString(model.getFStockId_FNumber()).equals("")){

			// When the entry has no warehouse, a default comes from app settings only if
			// IsAutoSetStock is true (default false) and UserStockFNumber is non-empty. The helper
			// then writes stock fields onto the model, so binding can change the entry.
			Boolean isAutoSetStock=AppConfig.getBoolean("IsAutoSetStock", false);

			String UserStockFNumber=AppConfig.getString("UserStockFNumber");

			if(isAutoSetStock&&!UserStockFNumber.equals("")){
				// Filling the location is tried only after the warehouse match succeeds. A failed
				// match stores false in FIsOpenLocation; otherwise the result of setStockLocFields
				// is stored there.
				Boolean isSetOK=BillViewHelper.setStockIdAndMatchName("UserStockFId",model,"UserStockFNumber","UserStockFName","FIsOpenLocation","1");
				//如果自动匹配仓库成功，则尝试自动填充仓位
				model.setFIsOpenLocation(isSetOK?BillViewHelper.setStockLocFields("UserStockLocFId",model,"UserStockLocFNumber","UserStockLocFName",true):false);
			}

		}

		// The warehouse line starts with 仓库: and the formatted stock name. A location name is
		// appended after two spaces only when FStockLocId is positive, so an id of 0 leaves just
		// the warehouse.
		String stockText = BillViewHelper.appendStockNameFormatted(model, BillViewHelper.newBuilderFrom("仓库:"));

		if (model.getFStockLocId() > 0) {
			stockText = BillViewHelper.appendStockLocNameFromModel(model, BillViewHelper.newBuilderConcat(stockText, "  "));

		}

		//仓库信息
		Boolean isMatchLot=BillViewHelper.setTextAndMatchLot(this.stockInfoText,stockText,model,"");

		//批号
		if(isMatchLot){
			// setTextAndMatchLot is given stockText and stockInfoText and returns a Boolean. True
			// hides the separate lot row; false shows it and fills lotText.
			this.lotLayout.setVisibility(View.GONE);
		}else{
			this.lotLayout.setVisibility(View.VISIBLE);
			BillViewHelper.setLotText(model,this.lotText);
		}

		//启用辅助属性
		if(model.getFIsAuxProp()){
			// The aux property row follows the FIsAuxProp flag, not whether a name is present.
			this.auxPropLayout.setVisibility(View.VISIBLE);
			BillViewHelper.setAuxPropNameText(model,this.auxPropText);
		}else{
			this.auxPropLayout.setVisibility(View.GONE);
		}

		//生产日期
		if(!model.getFProduceDate().equals("")){
			this.produceDateLayout.setVisibility(View.VISIBLE);
			BillViewHelper.setProduceDateText(model,this.produceDateText);
		}else{
			this.produceDateLayout.setVisibility(View.GONE);
		}

		//有效期至
		if(!model.getFExpiryDate().equals("")){
			this.expiryDateLayout.setVisibility(View.VISIBLE);
			BillViewHelper.setExpiryDateText(model,this.expiryDateText);
		}else{
			this.expiryDateLayout.setVisibility(View.GONE);
		}

		//序列号
		if(model.getFIsSNManage()){
			// For serial-managed entries the row is shown. showSnCount runs only when
			// setTextAndGetSnList returns non-null and the entry's SN list has at least one item;
			// otherwise only the setTextAndGetSnList call touches snCountText.
			this.snCountLayout.setVisibility(View.VISIBLE);

			if(BillViewHelper.setTextAndGetSnList("0", this.snCountText, model)!=null&& model.getListSN().size()>0){
				BillViewHelper.showSnCount(model,this.snCountText);
			}
		}else{
			this.snCountLayout.setVisibility(View.GONE);
		}

		//应收数量
		this.mustQtyLabel.setText("应收数量");
		BillViewHelper.setMustQtyFormatted(model,this.mustQtyText);

		//实收数量
		this.qtyLabel.setText("实收数量");

		long compareQty=BillViewHelper.setQtyTextAndBits(model,this.qtyText);

		long fBitQty=BillViewHelper.qtyBits(model);

		// The two longs come from setQtyTextAndBits, which is given qtyText, and from qtyBits. Any
		// mismatch colours the quantity red; equal values use main_color.
		this.qtyText.setTextColor(compareQty!=fBitQty?getResources().getColor(R.color.red):getResources().getColor(R.color.main_color));

	}

	@Override
	public void onClick(View v) {
		// With no listener set, taps are ignored. With one, it receives this item and the tapped
		// view, so it can tell the buttons apart by id.
		if (onViewClickListener != null) {
			onViewClickListener.onViewClick(this, v);
		}
	}

}
