package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.OperationReportPrintCard;
import com.hj.wms.model.OperationReportEntity;
import k.a.a.a.j_2;

public class OperationReportPrintCardAdapter extends j_2<OperationReportEntity>{

	public OperationReportPrintCardAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; every row is a new OperationReportPrintCard.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new OperationReportPrintCard(f, parent);
	}
	
	/**
	 * Row id is the entity's FID; equal FIDs give equal ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
