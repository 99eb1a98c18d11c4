package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.SaleOrderItem2;
import com.hj.wms.model.SaleOrderEntity;
import k.a.a.a.j_2;

public class SaleOrderItem2Adapter extends j_2<SaleOrderEntity>{

	public SaleOrderItem2Adapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; each row gets a new SaleOrderItem2.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new SaleOrderItem2(f, parent);
	}
	
	/**
	 * Entities with equal FIDs get equal row ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
