/*
 * Renders one detail line of a stock count input bill as a card. createView finds the card's
 * views, hides pick, copy and delete, and shows print and edit. bindView then fills the material,
 * specification, warehouse and location, lot, date, SN and quantity rows from a
 * StockCountInputEntry, toggling each optional row for that entry. createView must run before
 * bindView, because bindView writes through the fields that createView assigns. Clicks reach the
 * listener held by the base class through onClick.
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
import com.hj.wms.model.StockCountInputEntry;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

/*********************************************************************
 * 盘点录入单明细

 *********************************************************************/

public class StockCountInputEntryItem extends BaseView<StockCountInputEntry> implements View.OnClickListener {

	// 序号
	public TextView seq;
	// 物料名称
	public TextView materialName;
	// 物料代码区
	public LinearLayout materialNumberLayout;
	// 物料代码
	public TextView materialNumber;
	// 商品规格区
	public LinearLayout specificationLayout;
	// 商品规格
	public TextView specification;
	// 辅助属性区
	public LinearLayout auxPropLayout;
	// 辅助属性
	public TextView auxProp;
	// 批号区
	public LinearLayout lotLayout;
	// 批号
	public TextView lot;
	// 生产日期区
	public LinearLayout produceDateLayout;
	// 生产日期
	public TextView produceDate;
	// 有效期至区
	public LinearLayout expiryDateLayout;
	// 有效期至
	public TextView expiryDate;
	// SN区
	public LinearLayout snCountLayout;
	// SN
	public TextView snCount;
	// 仓存信息
	public TextView stockInfo;
	// 账存数量
	public TextView mustQty;
	// 账存数量(标签)
	public TextView mustQtyTitle;
	// 盘点数量
	public TextView qty;
	// 盘点数量(标签)
	public TextView qtyTitle;
	// 操作按钮
	public TextView pickButton, copyButton, deleteButton, editButton, printButton;

	/**
	 * 加载数据
	 * 
	 * @param entry
	 */
	@Override
	public void bindView(StockCountInputEntry entry) {
		// Stores the bound entry in the base class's data field.
		data = entry;
		// 序号
		BillViewHelper.setSumText(position, 1, seq);

		// 物料描述及名称
		BillViewHelper.setMaterialNameText(entry, materialName);

		// 物料代码
		materialNumberLayout.setVisibility(View.VISIBLE);
		// The specification row is shown only when setMaterialNumberAndSpec returns non-null and
		// the specification is non-empty; in every other case it is hidden.
		if (BillViewHelper.setMaterialNumberAndSpec(entry, materialNumber) != null
				&& !entry.getFMaterialId_FSpecification().equals("")) {
			// 规格型号
			specificationLayout.setVisibility(View.VISIBLE);
			BillViewHelper.setMaterialSpecText(entry, specification);

		} else {
			specificationLayout.setVisibility(View.GONE);
		}

		// 以下为仓库及仓位信息的显示判定
		String cur = BillViewHelper.appendStockNameFormatted(entry, BillViewHelper.newBuilderFrom("仓库:"));

		// 仓位ID大于0时才显示仓位
		if (entry.getFStockLocId() > 0) {
			// This step runs only for a positive FStockLocId. With an id of 0 or below, stockInfo
			// gets just the warehouse text; with an id such as 5, two spaces and the location name
			// are appended to it.
			cur = BillViewHelper.appendStockLocNameFromModel(entry, BillViewHelper.newBuilderConcat(cur, "  "));

		}
		// setTextAndMatchLot receives stockInfo, the built text and an empty string. Its result
		// decides the lot row: false shows the row with the lot text, and true hides it.
		boolean lotMatched = BillViewHelper.setTextAndMatchLot(stockInfo, cur, entry, "");
		if (!lotMatched) {
			// 批号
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

		// 生产日期
		if (!entry.getFProduceDate().equals("")) {
			produceDateLayout.setVisibility(View.VISIBLE);
			// Dates here are written straight from the entry through StringUtils.getString rather
			// than through a BillViewHelper formatter.
			produceDate.setText(StringUtils.getString(entry.getFProduceDate()));
		} else
			produceDateLayout.setVisibility(View.GONE);

		// 有效期至
		if (!entry.getFExpiryDate().equals("")) {
			expiryDateLayout.setVisibility(View.VISIBLE);
			expiryDate.setText(StringUtils.getString(entry.getFExpiryDate()));
		} else
			expiryDateLayout.setVisibility(View.GONE);

		// SN
		if (entry.getFIsSNManage()) {
			snCountLayout.setVisibility(View.VISIBLE);
			// showSnCount runs only when setTextAndGetSnList returns non-null and the SN list is
			// non-empty.
			if (BillViewHelper.setTextAndGetSnList("0", snCount, entry) != null && entry.getListSN().size() > 0) {
				BillViewHelper.showSnCount(entry, snCount);

			}

		} else
			snCountLayout.setVisibility(View.GONE);

		// 数量
		mustQtyTitle.setText("账存数量");
		// Labels read book quantity and counted quantity, and the counted quantity turns red
		// whenever setQtyTextAndBits and qtyBits differ.
		BillViewHelper.setMustQtyFormatted(entry, mustQty);
		qtyTitle.setText("盘点数量");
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
		pickButton.setVisibility(View.GONE);
		copyButton = (TextView) findView(R.id.btn_copy, this);
		copyButton.setVisibility(View.GONE);
		deleteButton = (TextView) findView(R.id.btn_delete, this);
		deleteButton.setVisibility(View.GONE);

		printButton = (TextView) findView(R.id.btn_print, this);
		// Print and edit are shown on count lines while pick, copy and delete stay hidden. All
		// five buttons are looked up with this item passed to findView.
		printButton.setVisibility(View.VISIBLE);

		editButton = (TextView) findView(R.id.btn_edit, this);
		editButton.setVisibility(View.VISIBLE);

		// 序号
		seq = (TextView) findView(R.id.tvFSeq);
		materialName = (TextView) findView(R.id.tvFMaterialId_FName);
		materialNumberLayout = (LinearLayout) findView(R.id.llFMaterialId_FNumber);
		materialNumber = (TextView) findView(R.id.tvFMaterialId_FNumber);
		specificationLayout = (LinearLayout) findView(R.id.llFMaterialId_FSpecification);
		specification = (TextView) findView(R.id.tvFMaterialId_FSpecification);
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
		// stockInfo receives the warehouse and location text assembled in bindView.
		stockInfo = (TextView) findView(R.id.tvStocknfo);
		mustQty = (TextView) findView(R.id.tvFMustQty);
		mustQtyTitle = (TextView) findView(R.id.tvFMustQtyText);
		qty = (TextView) findView(R.id.tvFQty);
		qtyTitle = (TextView) findView(R.id.tvFQtyText);

		return itemView;
	}

	public StockCountInputEntryItem(Activity a, ViewGroup parent) {
		// Uses the common bill list item layout.
		super(a, R.layout.activity_common_bill_list_item, parent);
	}

	@Override
	public void onClick(View v) {
		// Clicks are forwarded only when onViewClickListener is non-null; otherwise they are dropped.
		if (onViewClickListener != null) {
			// Forwards this item and the clicked view, so the listener can distinguish the print
			// and edit buttons.
			onViewClickListener.onViewClick(this, v);
		}
	}

}
