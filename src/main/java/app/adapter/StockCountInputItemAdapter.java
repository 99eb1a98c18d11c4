package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.StockCountInputItem;
import com.hj.wms.model.StockCountInputEntity;
import k.a.a.a.j_2;

public class StockCountInputItemAdapter extends j_2<StockCountInputEntity>{

	public StockCountInputItemAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; each row gets a new StockCountInputItem.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new StockCountInputItem(f, parent);
	}
	
	/**
	 * Entities with equal FIDs get equal row ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
