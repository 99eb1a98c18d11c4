package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdInstockCard;
import com.hj.wms.model.PrdInstockOrderEntity;
import k.a.a.a.j_2;

public class PrdInstockCardAdapter extends j_2<PrdInstockOrderEntity>{

	public PrdInstockCardAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; each row gets a new PrdInstockCard.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new PrdInstockCard(f, parent);
	}
	
	/**
	 * Entities with equal FIDs get equal row ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
