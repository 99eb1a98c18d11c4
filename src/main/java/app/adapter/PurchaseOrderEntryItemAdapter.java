package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PurchaseOrderEntryItem;
import com.hj.wms.model.PurchaseOrderEntryEntity;
import k.a.a.a.j_2;

public class PurchaseOrderEntryItemAdapter extends j_2<PurchaseOrderEntryEntity>{

	public PurchaseOrderEntryItemAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; every row is a new PurchaseOrderEntryItem.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new PurchaseOrderEntryItem(f, parent);
	}
	
	/**
	 * Row id is the entity's FID; equal FIDs give equal ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
