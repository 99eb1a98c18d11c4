/*
 * Backs a list of PurchaseOrder rows: createView makes a new PurchaseOrderPrintItem for each row
 * view, and getItemId returns the FID of the row at p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PurchaseOrderPrintItem;
import com.hj.wms.model.PurchaseOrder;
import zuo.biao.library.base.BaseAdapter;

public class PurchaseOrderPrintItemAdapter extends BaseAdapter<PurchaseOrder>{

	public PurchaseOrderPrintItemAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new PurchaseOrderPrintItem(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
