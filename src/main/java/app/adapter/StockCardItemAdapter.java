/*
 * Backs a list of Stock rows: createView makes a new StockCardItem for each row view, and
 * getItemId returns the FID of the row at p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.StockCardItem;
import com.hj.wms.model.Stock;
import zuo.biao.library.base.BaseAdapter;

public class StockCardItemAdapter extends BaseAdapter<Stock>{

	public StockCardItemAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new StockCardItem(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
