/*
 * Shows one pallet entry as a row on activity_pallet_bill_show_list_card_item. createView caches
 * the sequence, source bill and quantity views, and bindView fills them from a PalletEntry. Unlike
 * PalletCard, the quantity view keeps the layout's visibility, so each row shows the source
 * packing bill number and the formatted quantity.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bill.helper.BillViewHelper;
import app.util.StringUtils;
import zuo.biao.library.base.BaseView;

import com.hj.wms.R;
import com.hj.wms.model.PalletEntry;

public class PalletShowCard extends BaseView<PalletEntry> implements View.OnClickListener {

	public TextView seqText;
	public TextView srcBillNoText;
	public TextView qtyText;

	public PalletShowCard(Activity mContext, ViewGroup root) {
		super(mContext, R.layout.activity_pallet_bill_show_list_card_item, root);
	}

	@Override
	@SuppressLint("InflateParams")
	public View createView() {

		seqText = findView(R.id.tvFSeq);

		srcBillNoText = findView(R.id.tvFSrcBillNo);

		// The quantity view is not hidden here, which is the only difference in behavior from
		// PalletCard besides the layout.
		qtyText = findView(R.id.tvFQTY);

		return itemView;
	}

	@Override
	public void bindView(PalletEntry value) {
		data = value;
		BillViewHelper.setSumText(position, 1, seqText);

		// The label and source bill number are joined into one string before setText, so a missing
		// number leaves the label alone.
		srcBillNoText.setText(BillViewHelper.newBuilderFrom("装箱单:").append(StringUtils.getString(value.getFSrcBillNo())).toString());

		// formatNumber turns the entry's numeric quantity into the text after the quantity label.
		qtyText.setText(BillViewHelper.newBuilderFrom("数量:").append(StringUtils.formatNumber(value.getFQty())).toString());

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
	}
}
