/*
 * Renders one detail line of a production inbound bill as a card. createView looks up every child
 * view of the card layout and hides all five action buttons. bindView then fills those views from
 * a PrdInstockEntry and shows or hides each optional row for that entry. createView must have run
 * before bindView, because bindView writes through the fields that createView assigns. Clicks on
 * the buttons reach the listener held by the base class through onClick.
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
import com.hj.wms.model.PrdInstockEntry;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

/*********************************************************************
 * 生产入库单明细

 *********************************************************************/

public class PrdInstockEntryItem extends BaseView<PrdInstockEntry> implements View.OnClickListener {

	// 序号
	public TextView seq;
	// 物料名称
	public TextView materialName;
	// 物料代码区
	public LinearLayout materialNumberLayout;
	// 物料代码
	public TextView materialNumber;
	// 辅助属性
	public LinearLayout auxPropLayout;
	/**
	 * Each optional value has a row layout and a value TextView: bindView toggles the row as a
	 * whole and writes the value into the TextView.
	 */
	public TextView auxProp;
	// 批号
	public LinearLayout lotLayout;
	public TextView lot;
	// 生产日期
	public LinearLayout produceDateLayout;
	public TextView produceDate;
	// 有效期至
	public LinearLayout expiryDateLayout;
	public TextView expiryDate;
	// 生产数量
	public TextView mustQty;
	// 生产数量(标签)
	public TextView mustQtyTitle;
	// 完成数量
	public TextView qty;
	// 完成数量(标签)
	public TextView qtyTitle;
	// 操作按钮
	public TextView pickButton, copyButton, deleteButton, editButton, printButton;
	/**
	 * SN count and the five quality quantities follow the same pattern, a row layout paired with
	 * the TextView that holds its value.
	 */
	public LinearLayout snCountLayout;
	public TextView snCount;
	public LinearLayout quaQtyLayout;
	public TextView quaQty;
	public LinearLayout failQtyLayout;
	public TextView failQty;
	public LinearLayout reworkQtyLayout;
	public TextView reworkQty;
	public LinearLayout scrapQtyLayout;
	public TextView scrapQty;
	public LinearLayout reMadeQtyLayout;
	public TextView reMadeQty;

	/**
	 * 加载数据
	 *
	 * @param entry
	 */
	@Override
	public void bindView(PrdInstockEntry entry) {
		// Stores the bound entry in the base class's data field before any view is filled.
		data = entry;
		// 序号
		BillViewHelper.setSumText(position, 1, seq);

		// 物料描述及名称
		BillViewHelper.setMaterialNameText(entry, materialName);

		// 物料代码
		materialNumberLayout.setVisibility(View.VISIBLE);
		// The material code row is made visible for every entry, unlike the optional rows that
		// follow.
		materialNumber.setText(StringUtils.getString(entry.getFMaterialId_FNumber()));

		//批号
		if (!entry.getFLot_Text().equals("")) {
			// The lot row appears only for a non-empty lot text; both branches set visibility, so
			// the row's state comes from this entry alone.
			lotLayout.setVisibility(View.VISIBLE);
			BillViewHelper.setLotText(entry, lot);
		} else
			lotLayout.setVisibility(View.GONE);

		// 辅助属性
		if (entry.getFIsAuxProp()) {
			auxPropLayout.setVisibility(View.VISIBLE);
			BillViewHelper.setAuxPropNameText(entry, auxProp);
		} else
			auxPropLayout.setVisibility(View.GONE);

		// 生产日期(批次)
		if (!entry.getFProduceDate().equals("")) {
			// Each date row is shown only when its date string is non-empty, and its text is
			// filled through BillViewHelper.
			produceDateLayout.setVisibility(View.VISIBLE);
			BillViewHelper.setProduceDateText(entry, produceDate);
		} else
			produceDateLayout.setVisibility(View.GONE);

		// 有效期至
		if (!entry.getFExpiryDate().equals("")) {
			expiryDateLayout.setVisibility(View.VISIBLE);
			BillViewHelper.setExpiryDateText(entry, expiryDate);
		} else
			expiryDateLayout.setVisibility(View.GONE);

		// SN
		if (entry.getFIsSNManage()) {
			snCountLayout.setVisibility(View.VISIBLE);
			// setTextAndGetSnList always runs first, with "0". showSnCount runs only when that
			// call returns non-null and the entry's SN list holds at least one item, so an
			// SN-managed entry with an empty list keeps whatever the first call wrote.
			if (BillViewHelper.setTextAndGetSnList("0", snCount, entry) != null && entry.getListSN().size() > 0) {
				BillViewHelper.showSnCount(entry, snCount);
			}
		} else
			snCountLayout.setVisibility(View.GONE);

		// FCheckProduct为false时显示合格品、不合格品、返工品、报废品及再加工品数量
		if(!entry.getFCheckProduct()){
			// When FCheckProduct is false, all five quality quantities (qualified, failed, rework,
			// scrap, remade) are shown, each formatted by StringUtils.formatNumber; when it is
			// true, all five rows are hidden together.
			quaQtyLayout.setVisibility(View.VISIBLE);
			quaQty.setText(StringUtils.formatNumber(entry.getFQuaQty()));
			failQtyLayout.setVisibility(View.VISIBLE);
			failQty.setText(StringUtils.formatNumber(entry.getFFailQty()));
			reworkQtyLayout.setVisibility(View.VISIBLE);
			reworkQty.setText(StringUtils.formatNumber(entry.getFReworkQty()));
			scrapQtyLayout.setVisibility(View.VISIBLE);
			scrapQty.setText(StringUtils.formatNumber(entry.getFScrapQty()));
			reMadeQtyLayout.setVisibility(View.VISIBLE);
			reMadeQty.setText(StringUtils.formatNumber(entry.getFReMadeQty()));
		}else{
			quaQtyLayout.setVisibility(View.GONE);
			failQtyLayout.setVisibility(View.GONE);
			reworkQtyLayout.setVisibility(View.GONE);
			scrapQtyLayout.setVisibility(View.GONE);
			reMadeQtyLayout.setVisibility(View.GONE);
		}

		// 数量
		mustQtyTitle.setText("生产数量");
		// The titles are written on every bind, labelled production quantity and completed
		// quantity.
		BillViewHelper.setMustQtyFormatted(entry, mustQty);
		qtyTitle.setText("完成数量");
		// The completed quantity's colour comes from comparing the value returned by
		// setQtyTextAndBits with qtyBits for the same entry: equal values give main_color, and any
		// difference gives red.
		if (BillViewHelper.setQtyTextAndBits(entry, qty) == BillViewHelper
				.qtyBits(entry)) {
			qty.setTextColor(getResources().getColor(R.color.main_color));
		} else {
			qty.setTextColor(getResources().getColor(R.color.red));
		}
	}

	/**
	 * 创建View结构
	 */
	@Override
	@SuppressLint("InflateParams")
	public View createView() {
		// 取单按钮
		pickButton = (TextView) findView(R.id.btn_pick, this);
		// All five action buttons are hidden on this card. They are still looked up with this item
		// passed to findView, so onClick would forward their clicks if they were shown.
		pickButton.setVisibility(View.GONE);
		copyButton = (TextView) findView(R.id.btn_copy, this);
		copyButton.setVisibility(View.GONE);
		deleteButton = (TextView) findView(R.id.btn_delete, this);
		deleteButton.setVisibility(View.GONE);

		printButton = (TextView) findView(R.id.btn_print, this);
		printButton.setVisibility(View.GONE);

		editButton = (TextView) findView(R.id.btn_edit, this);
		editButton.setVisibility(View.GONE);


		// 序号
		seq = (TextView) findView(R.id.tvFSeq);
		materialName = (TextView) findView(R.id.tvFMaterialId_FName);
		materialNumberLayout = (LinearLayout) findView(R.id.llFMaterialId_FNumber);
		materialNumber = (TextView) findView(R.id.tvFMaterialId_FNumber);
		auxPropLayout = (LinearLayout) findView(R.id.llFAuxPropId_FName);
		auxProp = (TextView) findView(R.id.tvFAuxPropId_FName);
		lotLayout = (LinearLayout) findView(R.id.llFLot_Text);
		lot = (TextView) findView(R.id.tvFLot_Text);
		produceDateLayout = (LinearLayout) findView(R.id.llFProduceDate);
		produceDate = (TextView) findView(R.id.tvFProduceDate);
		expiryDateLayout = (LinearLayout) findView(R.id.llFExpiryDate);
		expiryDate = (TextView) findView(R.id.tvFExpiryDate);
		snCountLayout = (LinearLayout) findView(R.id.llFSNCount);
		snCount = (TextView) findView(R.id.tvFSNCount);
		quaQtyLayout = (LinearLayout) findView(R.id.llFQuaQty);
		quaQty = (TextView) findView(R.id.tvFQuaQty);
		failQtyLayout = (LinearLayout) findView(R.id.llFFailQty);
		failQty = (TextView) findView(R.id.tvFFailQty);
		reworkQtyLayout = (LinearLayout) findView(R.id.llFReworkQty);
		reworkQty = (TextView) findView(R.id.tvFReworkQty);
		scrapQtyLayout = (LinearLayout) findView(R.id.llFScrapQty);
		scrapQty = (TextView) findView(R.id.tvFScrapQty);
		reMadeQtyLayout = (LinearLayout) findView(R.id.llFReMadeQty);
		reMadeQty = (TextView) findView(R.id.tvFReMadeQty);
		mustQty = (TextView) findView(R.id.tvFMustQty);
		mustQtyTitle = (TextView) findView(R.id.tvFMustQtyText);
		qty = (TextView) findView(R.id.tvFQty);
		qtyTitle = (TextView) findView(R.id.tvFQtyText);

		return itemView;
	}

	public PrdInstockEntryItem(Activity a, ViewGroup parent) {
		// Passes the card layout and parent to BaseView; the child views are located afterwards in
		// createView.
		super(a, R.layout.activity_prd_mo_to_prd_morpt_bill_list_card_item, parent);
	}

	@Override
	public void onClick(View v) {
		// Clicks are forwarded only when onViewClickListener is non-null; otherwise they are dropped.
		if (onViewClickListener != null) {
			// Hands over this item together with the clicked view, so the listener can tell which
			// row and which button were pressed.
			onViewClickListener.onViewClick(this, v);
		}
	}

}
