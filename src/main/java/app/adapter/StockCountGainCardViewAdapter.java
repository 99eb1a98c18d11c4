/*
 * Backs a list of StockCountGainEntry rows: createView makes a new StockCountGainCardView for each
 * row view, and getItemId returns the FID of the row at position p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.StockCountGainCardView;
import com.hj.wms.model.StockCountGainEntry;
import zuo.biao.library.base.BaseAdapter;

public class StockCountGainCardViewAdapter extends BaseAdapter<StockCountGainEntry>{

	public StockCountGainCardViewAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new StockCountGainCardView(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
