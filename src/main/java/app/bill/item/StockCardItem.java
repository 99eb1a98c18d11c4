/*
 * Displays one Stock record: warehouse number and name always, plus location number and name rows
 * that are hidden together when the location number is empty. A print button in the layout is
 * registered with this item as its listener, and onClick passes the click and this item to
 * whatever onViewClickListener the owner has set, so the print action itself lives outside this
 * class.
 */
package app.bill.item;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hj.wms.R;
import com.hj.wms.model.Stock;

import app.bill.helper.BillViewHelper;
import zuo.biao.library.base.BaseView;
import app.util.StringUtils;

public class StockCardItem extends BaseView<Stock> implements View.OnClickListener {

	public TextView seqView;
	public LinearLayout stockLocNumberLayout;
	public LinearLayout stockLocNameLayout;
	public TextView stockIdNumberView;
	public TextView stockIdNameView;
	public TextView stockLocNumberView;
	public TextView stockLocNameView;

	@Override
	@SuppressLint("InflateParams")
	public View createView() {
		seqView = findView(R.id.tvFSeq);
		stockIdNumberView = findView(R.id.tvFStockId_FNumber);
		stockIdNameView = findView(R.id.tvFStockId_FName);

		stockLocNumberView = findView(R.id.tvFStockLocId_FNumber);
		stockLocNameView = findView(R.id.tvFStockLocId_FName);

		stockLocNumberLayout = findView(R.id.llFStockLocId_FNumber);
		stockLocNameLayout = findView(R.id.llFStockLocId_FName);

		// The returned view is not kept; the call matters only because it registers this item as
		// the button's click listener.
		TextView printButton = findView(R.id.btn_print, this);
		return itemView;
	}

	@Override
	public void bindView(Stock item) {
		this.data = item;
		BillViewHelper.setSumText(position, 1, seqView);

		stockIdNumberView.setText(BillViewHelper.newBuilderFrom("仓库编码:").append(StringUtils.getString(item.getFStockId_FNumber())).toString());
		stockIdNameView.setText(BillViewHelper.newBuilderFrom("仓库名称:").append(StringUtils.getString(item.getFStockId_FName())).toString());

		// An empty location number hides both location rows, even when a location name exists; the
		// location texts below are written either way.
		if (item.getFStockLocId_FNumber().equals("")) {
			stockLocNumberLayout.setVisibility(View.GONE);
			stockLocNameLayout.setVisibility(View.GONE);
		} else {
			stockLocNumberLayout.setVisibility(View.VISIBLE);
			stockLocNameLayout.setVisibility(View.VISIBLE);
		}

		stockLocNumberView.setText(BillViewHelper.newBuilderFrom("仓位编码:").append(StringUtils.getString(item.getFStockLocId_FNumber())).toString());
		stockLocNameView.setText(BillViewHelper.newBuilderFrom("仓位名称:").append(StringUtils.getString(item.getFStockLocId_FName())).toString());

	}

	public StockCardItem(Activity context, ViewGroup parent) {
		super(context, R.layout.activity_bd_stock_list_card_item, parent);
	}

	@Override
	public void onClick(View v) {
		// With no listener set the click is dropped; the owner can tell buttons apart by the view
		// passed along.
		if (onViewClickListener != null) {
			onViewClickListener.onViewClick(this, v);// 触发事件
		}
	}

}
