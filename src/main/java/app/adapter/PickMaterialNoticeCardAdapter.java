package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.PickMaterialNoticeCard;
import com.hj.wms.model.PickMaterialNoticeEntity;
import k.a.a.a.j_2;

public class PickMaterialNoticeCardAdapter extends j_2<PickMaterialNoticeEntity>{

	public PickMaterialNoticeCardAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; every row is a new PickMaterialNoticeCard.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new PickMaterialNoticeCard(f, parent);
	}
	
	/**
	 * Row id is the entity's FID; equal FIDs give equal ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
