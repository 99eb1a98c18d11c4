package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PurchaseOrderCardItem;
import com.hj.wms.model.PurchaseOrderEntity;
import k.a.a.a.j_2;

public class PurchaseOrderCardItemAdapter extends j_2<PurchaseOrderEntity>{

	public PurchaseOrderCardItemAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; every row is a new PurchaseOrderCardItem.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new PurchaseOrderCardItem(f, parent);
	}
	
	/**
	 * Row id is the entity's FID; equal FIDs give equal ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
