/*
 * Backs a list of SaleOrderEntry rows: createView makes a new SaleOrderEntryItemView for each row
 * view, and getItemId returns the FID of the row at p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.SaleOrderEntryItemView;
import com.hj.wms.model.SaleOrderEntry;
import zuo.biao.library.base.BaseAdapter;

public class SaleOrderEntryItemViewAdapter extends BaseAdapter<SaleOrderEntry>{

	public SaleOrderEntryItemViewAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new SaleOrderEntryItemView(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
