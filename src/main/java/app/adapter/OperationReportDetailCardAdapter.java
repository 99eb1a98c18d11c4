package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.OperationReportDetailCard;
import com.hj.wms.model.OperationReportEntryEntity;
import k.a.a.a.j_2;

public class OperationReportDetailCardAdapter extends j_2<OperationReportEntryEntity>{

	public OperationReportDetailCardAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; every row is a new OperationReportDetailCard.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new OperationReportDetailCard(f, parent);
	}
	
	/**
	 * Row id is the entity's FID; equal FIDs give equal ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
