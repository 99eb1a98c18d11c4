package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.OperationReportEntryCard;
import com.hj.wms.model.OperationReportEntity;
import k.a.a.a.j_2;

public class OperationReportEntryCardAdapter extends j_2<OperationReportEntity>{

	public OperationReportEntryCardAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; every row is a new OperationReportEntryCard.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new OperationReportEntryCard(f, parent);
	}
	
	/**
	 * Row id is the entity's FID; equal FIDs give equal ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
