/*
 * Backs a list of PurchaseOrderEntry rows: createView makes a new StockInPrintItem for each row
 * view, and getItemId returns the FID of the row at p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.StockInPrintItem;
import com.hj.wms.model.PurchaseOrderEntry;
import zuo.biao.library.base.BaseAdapter;

public class StockInPrintItemAdapter extends BaseAdapter<PurchaseOrderEntry>{

	public StockInPrintItemAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new StockInPrintItem(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
