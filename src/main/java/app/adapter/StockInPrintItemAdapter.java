package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.StockInPrintItem;
import com.hj.wms.model.StockInEntity;
import k.a.a.a.j_2;

public class StockInPrintItemAdapter extends j_2<StockInEntity>{

	public StockInPrintItemAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; each row gets a new StockInPrintItem.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new StockInPrintItem(f, parent);
	}
	
	/**
	 * Entities with equal FIDs get equal row ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
