/*
 * Backs a list of StockCountLossEntry rows: createView makes a new StockCountLossCard for each row
 * view, and getItemId returns the FID of the row at p.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.StockCountLossCard;
import com.hj.wms.model.StockCountLossEntry;
import zuo.biao.library.base.BaseAdapter;

public class StockCountLossCardAdapter extends BaseAdapter<StockCountLossEntry>{

	public StockCountLossCardAdapter(Activity activity) {
		super(activity);
	}
	
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new StockCountLossCard(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
