package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PrdppbomEntryItem2;
import com.hj.wms.model.PrdppbomEntryEntity;
import k.a.a.a.j_2;

public class PrdppbomEntryItem2Adapter extends j_2<PrdppbomEntryEntity>{
	
	public PrdppbomEntryItem2Adapter(Activity activity) {
		super(activity);
	}
	/**
	 * Type ignored; each row gets a new PrdppbomEntryItem2.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new PrdppbomEntryItem2(f, parent);
	}
	
	/**
	 * Entities with equal FIDs get equal row ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
