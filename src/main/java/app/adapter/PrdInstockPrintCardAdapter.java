package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdInstockPrintCard;
import com.hj.wms.model.PrdInstockOrderEntity;
import k.a.a.a.j_2;

public class PrdInstockPrintCardAdapter extends j_2<PrdInstockOrderEntity>{

	public PrdInstockPrintCardAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; each row gets a new PrdInstockPrintCard.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new PrdInstockPrintCard(f, parent);
	}
	
	/**
	 * Entities with equal FIDs get equal row ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
