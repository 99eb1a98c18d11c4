/*
 * Supplies PrdppbomEntry records to rows drawn by PrdppbomFeedEntryItem, the card that shows
 * stock, lot, serial count and quantity.
 */
package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdppbomFeedEntryItem;
import com.hj.wms.model.PrdppbomEntry;
import zuo.biao.library.base.BaseAdapter;

public class PrdppbomFeedEntryItemAdapter extends BaseAdapter<PrdppbomEntry>{
	
	public PrdppbomFeedEntryItemAdapter(Activity activity) {
		super(activity);
	}
	/**
	 * Type ignored; each row gets a new PrdppbomFeedEntryItem.
	 */
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new PrdppbomFeedEntryItem(context, parent);
	}
	
	@Override
	public long getItemId(int p) {
		// The id comes from the entry found at p, not from p itself, so it follows the entry when
		// rows move.
		return list.get(p).getFID();
	}
}
