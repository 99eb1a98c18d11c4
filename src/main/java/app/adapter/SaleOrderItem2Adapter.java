package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.SaleOrderItem2;
import com.hj.wms.model.SaleOrder;
import zuo.biao.library.base.BaseAdapter;

public class SaleOrderItem2Adapter extends BaseAdapter<SaleOrder>{

	public SaleOrderItem2Adapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; each row gets a new SaleOrderItem2.
	 */
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new SaleOrderItem2(context, parent);
	}
	
	/**
	 * Entities with equal FIDs get equal row ids.
	 */
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
