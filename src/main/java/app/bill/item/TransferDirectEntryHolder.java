/*
 * Renders one TransferDirectEntry line of a direct transfer as a list item. createView looks up
 * the buttons, rows and value views, and bindView fills them for each record. bindView writes the
 * material, may fill the stock from app settings, and shows or collapses the lot, auxiliary
 * property, date and serial-number rows. It then writes the outgoing and incoming organisation and
 * stock texts, and the two quantities with a red mark when they disagree. A final step keyed on
 * the source bill number hides or shows the pick button, the organisation rows and the
 * must-quantity row. Button taps reach onClick, which forwards them to the BaseView listener.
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
import com.hj.wms.model.TransferDirectEntry;

@SuppressWarnings("rawtypes")
public class TransferDirectEntryHolder extends BaseView<TransferDirectEntry>
		implements View.OnClickListener {

	// 序号
	public TextView tvFSeq;
	// 物料名称
	public TextView tvFMaterialId_FName;
	/**
	 * Each ll field is the row that bindView shows or collapses, and the matching tv field is the
	 * value view inside it.
	 */
	public LinearLayout llFMaterialId_FNumber;
	public TextView tvFMaterialId_FNumber;
	// 物料编码/物料规格
	public LinearLayout llFMaterialId_FSpecification;
	public TextView tvFMaterialId_FSpecification;

	// 辅助属性
	public LinearLayout llFAuxPropId_FName;
	public TextView tvFAuxPropId_FName;
	// 批号
	public LinearLayout llFLot_Text;
	public TextView tvFLot_Text;
	// 生产日期
	public LinearLayout llFProduceDate;
	public TextView tvFProduceDate;
	// 有效期至
	public LinearLayout llFExpiryDate;
	public TextView tvFExpiryDate;
	// 扫码数量
	public LinearLayout llFSNCount;
	public TextView tvFSNCount;

	// 库存组织|仓库|仓位
	public TextView tvFStockOrgId_FName;
	public TextView tvFStockId_FName;
	public TextView tvFDestStockOrgId_FName;
	public TextView tvFDestStockId_FName;
	// 应调数量
	public TextView tvFMustQty;
	public TextView tvFMustQtyText;
	// 实调数量
	public TextView tvFQty;
	public TextView tvFQtyText;

	// 库存组织
	public LinearLayout llFStockOrgId_FName;
	/**
	 * Each dh view is shown or hidden together with the row declared just before it, in the
	 * source-bill step at the end of bindView.
	 */
	public View dhFStockOrgId_FName;
	public LinearLayout llFDestStockOrgId_FName;
	public View dhFDestStockOrgId_FName;
	public LinearLayout llFMustQtyText;
	public View dhFMustQtyText;

	public TransferDirectEntryHolder(Activity activity, ViewGroup parent) {
		super(activity, R.layout.activity_common_bill_outin_list_item, parent);
	}

	@Override
	public void onClick(View v) {
		if (onViewClickListener != null) {
			onViewClickListener.onViewClick(this, v);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View createView() {

		// Every button is registered with this holder for clicks. Print starts GONE and the rest
		// VISIBLE, but bindView later resets pick by source bill.
		btn_pick = (TextView) findView(R.id.btn_pick, this);
		btn_pick.setVisibility(View.VISIBLE);

		btn_copy = (TextView) findView(R.id.btn_copy, this);
		btn_copy.setVisibility(View.VISIBLE);
		// 这里是处理删除按钮的展示,这里是打印按钮的展示效果！！
		btn_delete = (TextView) findView(R.id.btn_delete, this);
		btn_delete.setVisibility(View.VISIBLE);

		btn_print = (TextView) findView(R.id.btn_print, this);
		btn_print.setVisibility(View.GONE);

		btn_edit = (TextView) findView(R.id.btn_edit, this);
		btn_edit.setVisibility(View.VISIBLE);

		tvFSeq = (TextView) findView(R.id.tvFSeq);
		tvFMaterialId_FName = (TextView) findView(R.id.tvFMaterialId_FName);

		llFMaterialId_FNumber = (LinearLayout) findView(R.id.llFMaterialId_FNumber);
		tvFMaterialId_FNumber = (TextView) findView(R.id.tvFMaterialId_FNumber);

		llFMaterialId_FSpecification = (LinearLayout) findView(R.id.llFMaterialId_FSpecification);
		tvFMaterialId_FSpecification = (TextView) findView(R.id.tvFMaterialId_FSpecification);

		llFAuxPropId_FName = (LinearLayout) findView(R.id.llFAuxPropId_FName);
		tvFAuxPropId_FName = (TextView) findView(R.id.tvFAuxPropId_FName);

		llFLot_Text = (LinearLayout) findView(R.id.llFLot_Text);
		tvFLot_Text = (TextView) findView(R.id.tvFLot_Text);

		llFProduceDate = (LinearLayout) findView(R.id.llFProduceDate);// 生产日期
		tvFProduceDate = (TextView) findView(R.id.tvFProduceDate);
		llFExpiryDate = (LinearLayout) findView(R.id.llFExpiryDate); // 有效期
		tvFExpiryDate = (TextView) findView(R.id.tvFExpiryDate);
		llFSNCount = (LinearLayout) findView(R.id.llFSNCount); // 扫码序列号
		tvFSNCount = (TextView) findView(R.id.tvFSNCount);

		tvFStockOrgId_FName = (TextView) findView(R.id.tvFStockOrgId_FName);
		tvFStockId_FName = (TextView) findView(R.id.tvFStockId_FName);
		tvFDestStockOrgId_FName = (TextView) findView(R.id.tvFDestStockOrgId_FName);
		tvFDestStockId_FName = (TextView) findView(R.id.tvFDestStockId_FName);

		tvFMustQty = (TextView) findView(R.id.tvFMustQty);
		tvFMustQtyText = (TextView) findView(R.id.tvFMustQtyText);
		tvFQty = (TextView) findView(R.id.tvFQty);
		tvFQtyText = (TextView) findView(R.id.tvFQtyText);

		llFStockOrgId_FName = (LinearLayout) findView(R.id.llFStockOrgId_FName); // 调出组织行
		dhFStockOrgId_FName = findView(R.id.dhFStockOrgId_FName);

		llFDestStockOrgId_FName = (LinearLayout) findView(R.id.llFDestStockOrgId_FName); // 调入组织行
		dhFDestStockOrgId_FName = findView(R.id.dhFDestStockOrgId_FName);

		llFMustQtyText = (LinearLayout) findView(R.id.llFMustQtyText); // 应调数量行
		dhFMustQtyText = findView(R.id.dhFMustQtyText);

		return itemView;
	}

	@Override
	public void bindView(TransferDirectEntry model) {
		this.data = model;
		BillViewHelper.setSumText(position, 1, tvFSeq);

		BillViewHelper.setMaterialNameText(model, tvFMaterialId_FName);// 物料名称

		llFMaterialId_FNumber.setVisibility(View.VISIBLE);// 物料编码
		String spec = BillViewHelper.setMaterialNumberAndSpec(model,
				tvFMaterialId_FNumber);
		// The spec row appears only when setMaterialNumberAndSpec returns non-null and the model's
		// spec is non-empty; the number row is always shown.
		if (spec == null || model.getFMaterialId_FSpecification().equals("")) {
			llFMaterialId_FSpecification.setVisibility(View.GONE);
		} else {
			llFMaterialId_FSpecification.setVisibility(View.VISIBLE);// 物料规格
			BillViewHelper.setMaterialSpecText(model,
					tvFMaterialId_FSpecification);
		}
		// This is the same auto-fill as on the return entry card. It needs an empty stock number,
		// IsAutoSetStock on and a UserStockFNumber set. The location is filled only if the stock
		// step returned true, and the result is stored as FIsOpenLocation.
		if (StringUtils.getString(model.getFStockId_FNumber()).equals("")) {
			Boolean isAutoSetStock = AppConfig.getBoolean("IsAutoSetStock", false);
			String userFStockId_FNumber = AppConfig.getString("UserStockFNumber");
			if (isAutoSetStock && !userFStockId_FNumber.equals("")) {
				Boolean isOpenLocation = BillViewHelper.setStockIdAndMatchName("UserStockFId", model,
						"UserStockFNumber", "UserStockFName",
						"FIsOpenLocation", "1");
				if (isOpenLocation) {
					isOpenLocation = BillViewHelper.setStockLocFields(
							"UserStockLocFId", model, "UserStockLocFNumber",
							"UserStockLocFName", true);
				}
				model.setFIsOpenLocation(isOpenLocation);
			}

		}

		// Here the lot row depends only on FLot_Text being non-empty, not on any result from the
		// stock text.
		if (!model.getFLot_Text().equals("")) {
			llFLot_Text.setVisibility(View.VISIBLE);
			BillViewHelper.setLotText(model, tvFLot_Text);// 批号
		} else {
			llFLot_Text.setVisibility(View.GONE);// 隐藏
		}

		if (model.getFIsAuxProp()) {
			llFAuxPropId_FName.setVisibility(View.VISIBLE);
			BillViewHelper.setAuxPropNameText(model, tvFAuxPropId_FName);// 辅助属性
		} else {
			llFAuxPropId_FName.setVisibility(View.GONE);
		}

		if (!model.getFProduceDate().equals("")) {// 生产日期
			llFProduceDate.setVisibility(View.VISIBLE);
			BillViewHelper.setProduceDateText(model, tvFProduceDate);
		} else {
			llFProduceDate.setVisibility(View.GONE);
		}

		if (!model.getFExpiryDate().equals(""))// 有效期至
		{
			llFExpiryDate.setVisibility(View.VISIBLE);
			BillViewHelper.setExpiryDateText(model, tvFExpiryDate);
		} else {
			llFExpiryDate.setVisibility(View.GONE);// 影藏
		}

		// showSnCount runs only when the returned list is non-null and the model's SN list has
		// entries.
		if (model.getFIsSNManage()) {// 序列号扫码
			llFSNCount.setVisibility(View.VISIBLE);
			java.util.ArrayList SNString = BillViewHelper.setTextAndGetSnList("0",
					tvFSNCount, model);
			if (SNString != null) {
				if (model.getListSN().size() > 0) {
					BillViewHelper.showSnCount(model, tvFSNCount);
				}
			}
		} else {
			llFSNCount.setVisibility(View.GONE);// 影藏
		}

		// 调出组织
		tvFStockOrgId_FName.setText(BillViewHelper.newBuilderFrom("调出组织:")
				.append(StringUtils.getString(model.getFStockOrgId_FName())).toString());
		// 调出仓库
		String tvFStockId_FName = "调出仓库:";
		// The outgoing stock text uses appendStockNameFormatted. For a positive location id, it
		// then uses appendStockLocNameFromModel after two spaces.
		tvFStockId_FName = BillViewHelper.appendStockNameFormatted(model, new StringBuilder(tvFStockId_FName));// 仓库
		if (model.getFStockLocId() > 0) {
			tvFStockId_FName = BillViewHelper.appendStockLocNameFromModel(model, BillViewHelper.newBuilderConcat(tvFStockId_FName, "  "));
		}
		// The local string shadows the field of the same name, so the field must be reached
		// through this.
		this.tvFStockId_FName.setText(tvFStockId_FName);

		// 调入组织
		tvFDestStockOrgId_FName.setText(BillViewHelper.newBuilderFrom("调入组织:")
				.append(StringUtils.getString(model.getFDestStockOrgId_FName())).toString());
		// 调入仓库
		String tvFDesStockId_FName = "调入仓库:";
		// The incoming text is built from the model's names directly. For example, stock name A
		// with location id 3 named B gives 调入仓库:A  B. The location name is appended without
		// getString.
		tvFDesStockId_FName += StringUtils.getString(model.getFDestStockId_FName());
		if (model.getFDestStockLocId() > 0) {
			tvFDesStockId_FName = BillViewHelper.newBuilderConcat(tvFDesStockId_FName, "  ")
					.append(model.getFDestStockLocId_FName()).toString();
		}
		this.tvFDestStockId_FName.setText(tvFDesStockId_FName);

		tvFMustQtyText.setText("应调数量");
		BillViewHelper.setMustQtyFormatted(model, tvFMustQty);// 应调数量

		tvFQtyText.setText("实调数量");
		long _fqty = BillViewHelper.setQtyTextAndBits(model, tvFQty);
		long _fbits = BillViewHelper.qtyBits(model);
		// The quantity is red when the two long values differ and main_color when they match, but
		// the source-bill step below may override this.
		if (_fqty != _fbits) {// 实调数量显示为红色
			tvFQty.setTextColor(getResources().getColor(R.color.red));
		} else {
			tvFQty.setTextColor(getResources().getColor(R.color.main_color));
		}
		// A null or empty source bill number hides the pick button, both organisation rows, the
		// must-quantity row and their dh views. Any other value shows them all again.
		if (model.getFSrcBillNo() == null || model.getFSrcBillNo().equals("")) {
			// 从自身事务处理的数据则以下几个控件是隐藏的
			btn_pick.setVisibility(View.GONE);
			llFStockOrgId_FName.setVisibility(View.GONE); // 调出组织
			dhFStockOrgId_FName.setVisibility(View.GONE);
			llFDestStockOrgId_FName.setVisibility(View.GONE); // 调入组织
			dhFDestStockOrgId_FName.setVisibility(View.GONE);
			llFMustQtyText.setVisibility(View.GONE); // 应调数量
			dhFMustQtyText.setVisibility(View.GONE);
			// This comes after the comparison and resets any red set above, so records without a
			// source bill never show a red quantity.
			tvFQty.setTextColor(getResources().getColor(R.color.main_color));
		} else {
			btn_pick.setVisibility(View.VISIBLE);
			llFStockOrgId_FName.setVisibility(View.VISIBLE); // 调出组织
			dhFStockOrgId_FName.setVisibility(View.VISIBLE);
			llFDestStockOrgId_FName.setVisibility(View.VISIBLE); // 调入组织
			dhFDestStockOrgId_FName.setVisibility(View.VISIBLE);
			llFMustQtyText.setVisibility(View.VISIBLE); // 应调数量
			dhFMustQtyText.setVisibility(View.VISIBLE);
		}

	}

	// 拣货
	public TextView btn_pick;
	// 复制
	public TextView btn_copy;
	// 删除
	public TextView btn_delete;
	// 编辑
	public TextView btn_edit;
	// 打印
	public TextView btn_print;
}
