package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.WorkOffReportItem;
import com.hj.wms.model.WorkOffReportEntity;
import k.a.a.a.j_2;

public class WorkOffReportItemAdapter extends j_2<WorkOffReportEntity>{
	
	public WorkOffReportItemAdapter(Activity activity) {
		super(activity);
	}
	/**
	 * Type ignored; each row gets a new WorkOffReportItem.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new WorkOffReportItem(f, parent);
	}
	
	/**
	 * Entities with equal FIDs get equal row ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
