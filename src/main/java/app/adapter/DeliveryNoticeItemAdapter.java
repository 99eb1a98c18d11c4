/*
 * Binds SaleOrder records to list rows drawn by DeliveryNoticeItem.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.DeliveryNoticeItem;
import com.hj.wms.model.SaleOrder;
import zuo.biao.library.base.BaseAdapter;

public class DeliveryNoticeItemAdapter extends BaseAdapter<SaleOrder>{

	public DeliveryNoticeItemAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; each row gets a new DeliveryNoticeItem.
	 */
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new DeliveryNoticeItem(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		// The id comes from the order at p, not from p, so it stays with the order if the list is
		// reordered.
		return list.get(p).getFID();
	}
}
