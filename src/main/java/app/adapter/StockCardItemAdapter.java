package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.StockCardItem;
import com.hj.wms.model.StockInEntity;
import k.a.a.a.j_2;

public class StockCardItemAdapter extends j_2<StockInEntity>{

	public StockCardItemAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; each row gets a new StockCardItem.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new StockCardItem(f, parent);
	}
	
	/**
	 * Equal FIDs give equal row ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
