package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.CountingReportHolder;
import com.hj.wms.model.CountingReportEntryEntity;
import k.a.a.a.j_2;

public class CountingReportHolderAdapter extends j_2<CountingReportEntryEntity>{

	public CountingReportHolderAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; every row is a new CountingReportHolder.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new CountingReportHolder(f, parent);
	}
	
	/**
	 * Row id is the entity's FID; equal FIDs give equal ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
	
}
