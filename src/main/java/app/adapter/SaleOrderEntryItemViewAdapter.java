package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.SaleOrderEntryItemView;
import com.hj.wms.model.SaleOrderEntryEntity;
import k.a.a.a.j_2;

public class SaleOrderEntryItemViewAdapter extends j_2<SaleOrderEntryEntity>{

	public SaleOrderEntryItemViewAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; every row is a new SaleOrderEntryItemView.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new SaleOrderEntryItemView(f, parent);
	}
	
	/**
	 * Row id is the entity's FID; equal FIDs give equal ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
