/*
 * Backs a list of PurchaseOrderEntry rows: createView makes a new PurchaseOrderEntryItem for each
 * row view, and getItemId returns the FID of the row at position p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PurchaseOrderEntryItem;
import com.hj.wms.model.PurchaseOrderEntry;
import zuo.biao.library.base.BaseAdapter;

public class PurchaseOrderEntryItemAdapter extends BaseAdapter<PurchaseOrderEntry>{

	public PurchaseOrderEntryItemAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new PurchaseOrderEntryItem(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
