/*
 * Backs a list of StockCountInputEntry rows: createView makes a new StockCountInputEntryItem for
 * each row view, and getItemId returns the FID of the row at position p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.StockCountInputEntryItem;
import com.hj.wms.model.StockCountInputEntry;
import zuo.biao.library.base.BaseAdapter;

public class StockCountInputEntryItemAdapter extends BaseAdapter<StockCountInputEntry>{

	public StockCountInputEntryItemAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new StockCountInputEntryItem(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
