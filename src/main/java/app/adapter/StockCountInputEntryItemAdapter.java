package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.StockCountInputEntryItem;
import com.hj.wms.model.StockCountInputEntryEntity;
import k.a.a.a.j_2;

public class StockCountInputEntryItemAdapter extends j_2<StockCountInputEntryEntity>{

	public StockCountInputEntryItemAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; every row is a new StockCountInputEntryItem.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new StockCountInputEntryItem(f, parent);
	}
	
	/**
	 * Row id is the entity's FID; equal FIDs give equal ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
