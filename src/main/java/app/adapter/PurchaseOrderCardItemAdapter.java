/*
 * Backs a list of PurchaseOrder rows: createView makes a new PurchaseOrderCardItem for each row
 * view, and getItemId returns the FID of the row at p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PurchaseOrderCardItem;
import com.hj.wms.model.PurchaseOrder;
import zuo.biao.library.base.BaseAdapter;

public class PurchaseOrderCardItemAdapter extends BaseAdapter<PurchaseOrder>{

	public PurchaseOrderCardItemAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new PurchaseOrderCardItem(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
