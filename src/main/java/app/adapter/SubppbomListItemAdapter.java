package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.SubppbomListItem;
import com.hj.wms.model.StkInvBillEntity;
import k.a.a.a.j_2;

public class SubppbomListItemAdapter extends j_2<StkInvBillEntity>{

	public SubppbomListItemAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; each row gets a new SubppbomListItem.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new SubppbomListItem(f, parent);
	}
	
	/**
	 * Entities with equal FIDs get equal row ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}

}
