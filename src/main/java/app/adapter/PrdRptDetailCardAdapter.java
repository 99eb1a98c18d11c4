package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdRptDetailCard;
import com.hj.wms.model.PrdRptReqEntity;
import k.a.a.a.j_2;

public class PrdRptDetailCardAdapter extends j_2<PrdRptReqEntity>{

	public PrdRptDetailCardAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; each row gets a new PrdRptDetailCard.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new PrdRptDetailCard(f, parent);
	}
	
	/**
	 * Entities with equal FIDs get equal row ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
