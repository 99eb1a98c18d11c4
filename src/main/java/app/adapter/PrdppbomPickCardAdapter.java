package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdppbomPickCard;
import com.hj.wms.model.PrdppbomEntity;
import k.a.a.a.j_2;

public class PrdppbomPickCardAdapter extends j_2<PrdppbomEntity>{

	public PrdppbomPickCardAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; each row gets a new PrdppbomPickCard.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new PrdppbomPickCard(f, parent);
	}
	
	/**
	 * Entities with equal FIDs get equal row ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
