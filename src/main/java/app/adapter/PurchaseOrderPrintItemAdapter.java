package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PurchaseOrderPrintItem;
import com.hj.wms.model.PurchaseOrderEntity;
import k.a.a.a.j_2;

public class PurchaseOrderPrintItemAdapter extends j_2<PurchaseOrderEntity>{

	public PurchaseOrderPrintItemAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; every row is a new PurchaseOrderPrintItem.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new PurchaseOrderPrintItem(f, parent);
	}
	
	/**
	 * Row id is the entity's FID; equal FIDs give equal ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
