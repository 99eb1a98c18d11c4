package app.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import app.bill.item.BaseDataHolder;
import com.hj.wms.model.BaseDataEntity;
import k.a.a.a.j_2;

public class BaseDataHolderAdapter extends j_2<BaseDataEntity> {

	public BaseDataHolderAdapter(Activity activity) {
		super(activity);
	}
	
	/**
	 * Type ignored; each row gets a new BaseDataHolder.
	 */
	@Override
	public Object a(int type, ViewGroup parent) {
		return new BaseDataHolder(f, parent);
	}
	
	/**
	 * Entities with equal FIDs get equal row ids.
	 */
	@Override
	public long getItemId(int p) {
		return j.get(p).getFID();
	}
}
