package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.SaleOrderEntryItem;
import com.hj.wms.model.SaleOrderEntryEntity;
import k.a.a.a.j_2;

public class SaleOrderEntryItemAdapter extends j_2<SaleOrderEntryEntity>{

	public SaleOrderEntryItemAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; each row gets a new SaleOrderEntryItem.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new SaleOrderEntryItem(f, parent);
	}
	
	/**
	 * Entities with equal FIDs get equal row ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
