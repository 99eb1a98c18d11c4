/*
 * Binds MenuModel entries to a drag-enabled quick adapter row, filling each row with the model's
 * icon, title and subtitle.
 */
package app.adapter;

import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.hj.wms.R;
import com.hj.wms.model.MenuModel;

import java.util.List;

public class MenuOrderAdapter extends BaseItemDraggableAdapter<MenuModel, BaseViewHolder> {

    public MenuOrderAdapter(List<MenuModel> data) {
        super(R.layout.layout_my_tools_order, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuModel item) {
        // The icon is looked up by drawable resource name in this package at bind time; a name
        // with no match yields identifier 0.
        helper.setImageDrawable(R.id.menu_image, ContextCompat.getDrawable(mContext,
                mContext
                        .getResources()
                        .getIdentifier(item.imageResourceName, "drawable", mContext.getPackageName())));
        helper.setText(R.id.Title, item.title);
        helper.setText(R.id.SubTitle, item.subtitle);

    }
}
