package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdInstockDetailCard;
import com.hj.wms.model.PrdInstockOrderEntity;
import k.a.a.a.j_2;

public class PrdInstockDetailCardAdapter extends j_2<PrdInstockOrderEntity>{

	public PrdInstockDetailCardAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; every row is a new PrdInstockDetailCard.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new PrdInstockDetailCard(f, parent);
	}
	
	/**
	 * Row id is the entity's FID; equal FIDs give equal ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
