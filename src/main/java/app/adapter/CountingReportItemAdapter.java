package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.CountingReportItem;
import com.hj.wms.model.CountingReportEntity;
import k.a.a.a.j_2;

public class CountingReportItemAdapter extends j_2<CountingReportEntity>{

	public CountingReportItemAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; each row gets a new CountingReportItem.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new CountingReportItem(f, parent);
	}
	
	/**
	 * Entities with equal FIDs get equal row ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
