package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdppbomEntryItem2;
import com.hj.wms.model.PrdppbomEntry;
import zuo.biao.library.base.BaseAdapter;

public class PrdppbomEntryItem2Adapter extends BaseAdapter<PrdppbomEntry>{
	
	public PrdppbomEntryItem2Adapter(Activity activity) {
		super(activity);
	}
	/**
	 * Type ignored; each row gets a new PrdppbomEntryItem2.
	 */
	@Override
	public Object createView(int type, ViewGroup parent) {
		return new PrdppbomEntryItem2(context, parent);
	}
	
	/**
	 * Entities with equal FIDs get equal row ids.
	 */
	@Override
	public long getItemId(int p) {
		return list.get(p).getFID();
	}
}
