/*
 * Backs a list of SaleOrderEntry rows: createView makes a new SaleOrderEntryItem for each row
 * view, and getItemId returns the FID of the row at p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.SaleOrderEntryItem;
import com.hj.wms.model.SaleOrderEntry;
import zuo.biao.library.base.BaseAdapter;

public class SaleOrderEntryItemAdapter extends BaseAdapter<SaleOrderEntry>{

	public SaleOrderEntryItemAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new SaleOrderEntryItem(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
