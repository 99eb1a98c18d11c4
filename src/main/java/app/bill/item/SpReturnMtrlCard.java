/*
 * Binds one SPReturnMtrlEntry to an editable bill-line card with copy, delete and edit buttons;
 * pick and print are hidden. createView caches every view and registers the card as click listener
 * for the buttons. bindView may fill an empty stock from the user's default stock in AppConfig,
 * writing into the entry. It then shows stock and location text and toggles the lot,
 * auxiliary-property, date and serial-number rows by the entry's flags and values. Button clicks
 * are handed to the base view's onViewClickListener.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import app.config.AppConfig;
import app.util.StringUtils;
import zuo.biao.library.base.BaseView;

import com.hj.wms.R;
import com.hj.wms.model.SPReturnMtrlEntry;

/**
 * A card that displays an entry, may write default stock values into it during binding, and
 * reports button clicks to its listener.
 */
public class SpReturnMtrlCard extends BaseView<SPReturnMtrlEntry> implements View.OnClickListener {

	public TextView seqText;
	public TextView materialNumberText;
	public TextView materialNameText;
	public LinearLayout materialLayout;


	public TextView stockInfoText;
	public TextView qtyText;
	public TextView qtyLabelText;

	public TextView copyButton;
	public TextView deleteButton;
	public TextView editButton;
	public TextView pickButton;
	public TextView printButton;


	public LinearLayout auxPropLayout;
	public TextView auxPropNameText;
	public LinearLayout lotLayout;
	public TextView lotText;
	public LinearLayout produceDateLayout;
	public TextView produceDateText;
	public LinearLayout expiryDateLayout;
	public TextView expiryDateText;
	public LinearLayout snCountLayout;
	public TextView snCountText;

	public SpReturnMtrlCard(Activity mContext, ViewGroup root) {
		super(mContext, R.layout.activity_sp_returnmtrl_bill_list_card_item, root);
	}

	@Override
	@SuppressLint("InflateParams")
	public View createView() {

		// Passing this to findView registers the card as the button's click listener, which routes
		// the click to onClick.
		pickButton = findView(R.id.btn_pick, this);
		pickButton.setVisibility(View.GONE);

		copyButton = findView(R.id.btn_copy, this);
		copyButton.setVisibility(View.VISIBLE);

		deleteButton = findView(R.id.btn_delete, this);
		deleteButton.setVisibility(View.VISIBLE);

		printButton = findView(R.id.btn_print, this);
		printButton.setVisibility(View.GONE);

		editButton = findView(R.id.btn_edit, this);
		editButton.setVisibility(View.VISIBLE);


		seqText = findView(R.id.tvFSeq);

		materialNameText = findView(R.id.tvFMaterialId_FName);

		materialLayout = findView(R.id.llFMaterialId_FNumber);
		materialNumberText = findView(R.id.tvFMaterialId_FNumber);

		auxPropLayout = findView(R.id.llFAuxPropId_FName);
		auxPropNameText = findView(R.id.tvFAuxPropId_FName);

		lotLayout = findView(R.id.llFLot_Text);
		lotText = findView(R.id.tvFLot_Text);

		produceDateLayout = findView(R.id.llFProduceDate);
		produceDateText = findView(R.id.tvFProduceDate);

		expiryDateLayout = findView(R.id.llFExpiryDate);
		expiryDateText = findView(R.id.tvFExpiryDate);

		snCountLayout = findView(R.id.llFSNCount);
		snCountText = findView(R.id.tvFSNCount);

		stockInfoText = findView(R.id.tvStocknfo);

		qtyText = findView(R.id.tvFQty);
		qtyLabelText = findView(R.id.tvFQtyText);

		return itemView;
	}

	@Override
	public void bindView(SPReturnMtrlEntry value) {
		// The entry is stored on the base view so the listener can tell which entry a button click
		// refers to.
		data = value;
		BillViewHelper.setSumText(position, 1, seqText);

		BillViewHelper.setMaterialNameText(value, materialNameText);

		// The material-number row is forced visible on every bind, so the number shows even when
		// its text is empty.
		materialLayout.setVisibility(View.VISIBLE);
		materialNumberText.setText(StringUtils.getString(value.getFMaterialId_FNumber()));

		//自动默认仓库，判断后回填仓库位置
		if (StringUtils.getString(value.getFStockId_FNumber()).equals("")) {
			// The default is applied only when the stock number is empty, IsAutoSetStock is true
			// (false if unset) and a default stock number is configured.
			Boolean isAutoSetStock = AppConfig.getBoolean("IsAutoSetStock", false);
			String userDefaultStockFNumber = AppConfig.getString("UserStockFNumber");
			if (isAutoSetStock && !userDefaultStockFNumber.equals("")) {
				Boolean isOpenLocationFlag = false;
				// The helper's boolean result decides whether the location defaults are also
				// applied; the string arguments name config keys and a field/value pair.
				isOpenLocationFlag = BillViewHelper.setStockIdAndMatchName("UserStockFId", value, "UserStockFNumber", "UserStockFName", "FIsOpenLocation", "1");
				if (isOpenLocationFlag) {
					// Location fields are tried only after a true stock result, and their result
					// replaces the flag.
					isOpenLocationFlag = BillViewHelper.setStockLocFields("UserStockLocFId", value, "UserStockLocFNumber", "UserStockLocFName", true);
				}
				// Stores the final flag on the entry, false whenever the stock step returned
				// false.
				value.setFIsOpenLocation(isOpenLocationFlag);
			}
		}

		// The stock text is built by the helper from the entry with the stock label, and the
		// location part follows after two spaces.
		String stockInfo = BillViewHelper.appendStockNameFormatted(value, BillViewHelper.newBuilderFrom("仓库:"));
		// Only a positive location id adds the location part; 0 or less leaves the stock text
		// alone.
		if (value.getFStockLocId() > 0) {
			stockInfo = BillViewHelper.appendStockLocNameFromModel(value, BillViewHelper.newBuilderConcat(stockInfo, "  "));
		}
		// A false result from the helper shows the lot row with the entry's lot text; a true
		// result hides it.
		if(!BillViewHelper.setTextAndMatchLot(stockInfoText, stockInfo, value, "")){
			lotLayout.setVisibility(View.VISIBLE);
			BillViewHelper.setLotText(value, lotText);
		}else{
			lotLayout.setVisibility(View.GONE);
		}

		// The auxiliary-property row depends on the entry's FIsAuxProp flag, not on whether a name
		// is present.
		if (value.getFIsAuxProp()) {
			auxPropLayout.setVisibility(View.VISIBLE);
			BillViewHelper.setAuxPropNameText(value, auxPropNameText);
		} else {
			auxPropLayout.setVisibility(View.GONE);
		}

		// Each date row is shown only when its date string is non-empty, and hidden otherwise so
		// stale rows do not remain.
		if (!value.getFProduceDate().equals("")) {
			produceDateLayout.setVisibility(View.VISIBLE);
			BillViewHelper.setProduceDateText(value, produceDateText);
		} else {
			produceDateLayout.setVisibility(View.GONE);
		}
		if (!value.getFExpiryDate().equals("")) {
			expiryDateLayout.setVisibility(View.VISIBLE);
			BillViewHelper.setExpiryDateText(value, expiryDateText);
		} else {
			expiryDateLayout.setVisibility(View.GONE);
		}

		// For serial-managed entries the row is shown, and the count text is shown only when the
		// helper returned a list and the entry's SN list is not empty.
		if (value.getFIsSNManage()) {
			snCountLayout.setVisibility(View.VISIBLE);
			if (BillViewHelper.setTextAndGetSnList("0", snCountText, value) != null) {
				if (value.getListSN().size() > 0) {
					BillViewHelper.showSnCount(value, snCountText);
				}
			}
		} else {
			snCountLayout.setVisibility(View.GONE);
		}

		// The quantity label is set in code on each bind rather than taken from the layout.
		qtyLabelText.setText("数量");
		// The helper sets the quantity text and returns bits that are compared with qtyBits; any
		// difference, even in the last bit of a double, turns the quantity red.
		qtyText.setTextColor(BillViewHelper.setQtyTextAndBits(value, qtyText) !=BillViewHelper.qtyBits(value) ?  this.getResources().getColor(R.color.red) : this.getResources().getColor(R.color.main_color));

	}

	@Override
	public void onClick(View v) {
		// Every registered button goes through here, and the click is passed on only when a
		// listener has been set.
		if (onViewClickListener != null) {
			onViewClickListener.onViewClick(this, v);
		}
	}
}
