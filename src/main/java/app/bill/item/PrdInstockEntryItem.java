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
import k.a.a.a.C;
import k.a.a.g.f_2;

/*********************************************************************
 * 生产入库单明细

 *********************************************************************/

public class PrdInstockEntryItem extends C<PrdInstockEntry> implements View.OnClickListener {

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
	public void b(PrdInstockEntry entry) {
		// Every optional row below is set to VISIBLE or GONE on both branches, so nothing carries
		// over from an entry this view may have shown before.
		v = entry;
		// 序号
		BillViewHelper.setSumText(w, 1, seq);

		// 物料描述及名称
		BillViewHelper.setMaterialNameText(entry, materialName);

		// 物料代码
		materialNumberLayout.setVisibility(View.VISIBLE);
		materialNumber.setText(f_2.g(entry.getFMaterialId_FNumber()));

		//批号
		if (!entry.getFLot_Text().equals("")) {
			// The lot row shows only for a non-empty lot text. The production and expiry date rows
			// below follow the same empty-string rule.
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
			// showSnCount runs only when the helper returns non-null and the SN list has at least
			// one element. An empty list leaves the row visible without that call.
			if (BillViewHelper.setTextAndGetSnList("0", snCount, entry) != null && entry.getListSN().size() > 0) {
				BillViewHelper.showSnCount(entry, snCount);
			}
		} else
			snCountLayout.setVisibility(View.GONE);

		// FCheckProduct为false时显示合格品、不合格品、返工品、报废品及再加工品数量
		if(!entry.getFCheckProduct()){
			// With FCheckProduct false, all five quality quantities (qualified, failed, rework,
			// scrap, remade) are shown together. With true, all five are hidden, so they never
			// appear one by one.
			quaQtyLayout.setVisibility(View.VISIBLE);
			quaQty.setText(f_2.b(entry.getFQuaQty()));
			failQtyLayout.setVisibility(View.VISIBLE);
			failQty.setText(f_2.b(entry.getFFailQty()));
			reworkQtyLayout.setVisibility(View.VISIBLE);
			reworkQty.setText(f_2.b(entry.getFReworkQty()));
			scrapQtyLayout.setVisibility(View.VISIBLE);
			scrapQty.setText(f_2.b(entry.getFScrapQty()));
			reMadeQtyLayout.setVisibility(View.VISIBLE);
			reMadeQty.setText(f_2.b(entry.getFReMadeQty()));
		}else{
			quaQtyLayout.setVisibility(View.GONE);
			failQtyLayout.setVisibility(View.GONE);
			reworkQtyLayout.setVisibility(View.GONE);
			scrapQtyLayout.setVisibility(View.GONE);
			reMadeQtyLayout.setVisibility(View.GONE);
		}

		// 数量
		mustQtyTitle.setText("生产数量");
		BillViewHelper.setMustQtyFormatted(entry, mustQty);
		qtyTitle.setText("完成数量");
		// The completed quantity is drawn in main_color when the returned value equals qtyBits for
		// this entry, and in red otherwise.
		if (BillViewHelper.setQtyTextAndBits(entry, qty) == BillViewHelper
				.qtyBits(entry)) {
			qty.setTextColor(z().getColor(R.color.main_color));
		} else {
			qty.setTextColor(z().getColor(R.color.red));
		}
	}

	/**
	 * 创建View结构
	 */
	@Override
	@SuppressLint("InflateParams")
	public View y() {
		// 取单按钮
		pickButton = (TextView) b(R.id.btn_pick, this);
		// All five action buttons are hidden for this bill, but each is still looked up with this
		// class as the click listener.
		pickButton.setVisibility(View.GONE);
		copyButton = (TextView) b(R.id.btn_copy, this);
		copyButton.setVisibility(View.GONE);
		deleteButton = (TextView) b(R.id.btn_delete, this);
		deleteButton.setVisibility(View.GONE);

		printButton = (TextView) b(R.id.btn_print, this);
		printButton.setVisibility(View.GONE);

		editButton = (TextView) b(R.id.btn_edit, this);
		editButton.setVisibility(View.GONE);


		// 序号
		seq = (TextView) d(R.id.tvFSeq);
		materialName = (TextView) d(R.id.tvFMaterialId_FName);
		materialNumberLayout = (LinearLayout) d(R.id.llFMaterialId_FNumber);
		materialNumber = (TextView) d(R.id.tvFMaterialId_FNumber);
		auxPropLayout = (LinearLayout) d(R.id.llFAuxPropId_FName);
		auxProp = (TextView) d(R.id.tvFAuxPropId_FName);
		lotLayout = (LinearLayout) d(R.id.llFLot_Text);
		lot = (TextView) d(R.id.tvFLot_Text);
		produceDateLayout = (LinearLayout) d(R.id.llFProduceDate);
		produceDate = (TextView) d(R.id.tvFProduceDate);
		expiryDateLayout = (LinearLayout) d(R.id.llFExpiryDate);
		expiryDate = (TextView) d(R.id.tvFExpiryDate);
		snCountLayout = (LinearLayout) d(R.id.llFSNCount);
		snCount = (TextView) d(R.id.tvFSNCount);
		quaQtyLayout = (LinearLayout) d(R.id.llFQuaQty);
		quaQty = (TextView) d(R.id.tvFQuaQty);
		failQtyLayout = (LinearLayout) d(R.id.llFFailQty);
		failQty = (TextView) d(R.id.tvFFailQty);
		reworkQtyLayout = (LinearLayout) d(R.id.llFReworkQty);
		reworkQty = (TextView) d(R.id.tvFReworkQty);
		scrapQtyLayout = (LinearLayout) d(R.id.llFScrapQty);
		scrapQty = (TextView) d(R.id.tvFScrapQty);
		reMadeQtyLayout = (LinearLayout) d(R.id.llFReMadeQty);
		reMadeQty = (TextView) d(R.id.tvFReMadeQty);
		mustQty = (TextView) d(R.id.tvFMustQty);
		mustQtyTitle = (TextView) d(R.id.tvFMustQtyText);
		qty = (TextView) d(R.id.tvFQty);
		qtyTitle = (TextView) d(R.id.tvFQtyText);

		return b;
	}

	public PrdInstockEntryItem(Activity a, ViewGroup parent) {
		super(a, R.layout.activity_prd_mo_to_prd_morpt_bill_list_card_item, parent);
	}

	@Override
	public void onClick(View v) {
		// Clicks are forwarded only when t is non-null; otherwise they are dropped.
		if (t != null) {
			t.onViewClick(this, v);
		}
	}

}
