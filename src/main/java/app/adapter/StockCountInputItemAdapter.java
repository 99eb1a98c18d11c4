/*
 * Backs a list of StockCountInput rows: createView makes a new StockCountInputItem for each row
 * view, and getItemId returns the FID of the row at p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.StockCountInputItem;
import com.hj.wms.model.StockCountInput;
import zuo.biao.library.base.BaseAdapter;

public class StockCountInputItemAdapter extends BaseAdapter<StockCountInput>{

	public StockCountInputItemAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new StockCountInputItem(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
