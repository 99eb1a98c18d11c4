package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdMoPrintCard;
import com.hj.wms.model.PrdMoEntity;
import k.a.a.a.j_2;

public class PrdMoPrintCardAdapter extends j_2<PrdMoEntity>{

	public PrdMoPrintCardAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; each row gets a new PrdMoPrintCard.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new PrdMoPrintCard(f, parent);
	}
	
	/**
	 * Equal FIDs give equal row ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
