package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdMorptBillCard;
import com.hj.wms.model.MtlTallyAdjustEntryEntity;
import k.a.a.a.j_2;

public class PrdMorptBillCardAdapter extends j_2<MtlTallyAdjustEntryEntity>{
	
	

	public PrdMorptBillCardAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; each row gets a new PrdMorptBillCard.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new PrdMorptBillCard(f, parent);
	}
	
	/**
	 * Entities with equal FIDs get equal row ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
