package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdInstockEntryPrintCard;
import com.hj.wms.model.PrdInstockEntity;
import k.a.a.a.j_2;

public class PrdInstockEntryPrintCardAdapter extends j_2<PrdInstockEntity>{

	public PrdInstockEntryPrintCardAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; every row is a new PrdInstockEntryPrintCard.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new PrdInstockEntryPrintCard(f, parent);
	}
	
	/**
	 * Row id is the entity's FID; equal FIDs give equal ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
