/*
 * Shows a sectioned tool menu from MenuModel items, choosing a row layout per item type: the five
 * header types share the header layout and TYPE_MENUS uses the tool row layout. getDefItemViewType
 * reads the type from MultiItemEntity items, onCreateDefViewHolder maps it to a layout through
 * layoutIds, and convert fills either the header title or the entry's icon, title and subtitle.
 */
package app.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import com.hj.wms.R;
import com.hj.wms.model.MenuModel;

import java.util.List;

public class MyToolsAdapter extends BaseQuickAdapter<MenuModel, BaseViewHolder> {

    public MyToolsAdapter(List data) {
        // A default layout of 0 leaves the choice to layoutIds, which the calls below fill before
        // any holder is created.
        super(0, data);
        // odd types are section headers, type 2 is a menu entry
        addLayoutForType(MenuModel.TYPE_CAIGOU_HEADER,R.layout.layout_my_tools_header);
        addLayoutForType(MenuModel.TYPE_XIAOSHOU_HEADER,R.layout.layout_my_tools_header);
        addLayoutForType(MenuModel.TYPE_SHENGCHAN_HEADER,R.layout.layout_my_tools_header);
        addLayoutForType(MenuModel.TYPE_KUCUN_HEADER,R.layout.layout_my_tools_header);
        addLayoutForType(MenuModel.TYPE_DAYIN_HEADER,R.layout.layout_my_tools_header);

        addLayoutForType(MenuModel.TYPE_MENUS,R.layout.layout_my_tools);

    }


    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Types with no registered layout, including the -255 from getDefItemViewType, fall back
        // to -404 as the layout id.
        return createBaseViewHolder(parent, layoutIds.get(viewType, -404));
    }


    @Override
    protected void convert(BaseViewHolder helper, MenuModel item) {
        switch (helper.getItemViewType()) {
            case MenuModel.TYPE_CAIGOU_HEADER:
            case MenuModel.TYPE_XIAOSHOU_HEADER:
            case MenuModel.TYPE_SHENGCHAN_HEADER:
            case MenuModel.TYPE_KUCUN_HEADER:
            case MenuModel.TYPE_DAYIN_HEADER:
                helper.setText(R.id.tv_MName,item.title);
                // setGone with false hides the more tip only for headers whose isShowHeaderMore is
                // false; otherwise the tip keeps the visibility it already has.
                if(!item.isShowHeaderMore){
                    helper.setGone(R.id.tvMoreTip,false);
                }
                break;
            case MenuModel.TYPE_MENUS:
                helper.setImageDrawable(R.id.menu_image, ContextCompat.getDrawable(mContext,
                        mContext
                                .getResources()
                                .getIdentifier(item.imageResourceName, "drawable", mContext.getPackageName())));
                helper.setText(R.id.Title, item.title);
                helper.setText(R.id.SubTitle, item.subtitle);
                break;
        }
    }

    @Override
    protected int getDefItemViewType(int position) {
        Object item = mData.get(position);
        if (item instanceof MultiItemEntity) {
            MultiItemEntity multiItem = (MultiItemEntity) item;
            return multiItem.getItemType();
        }
        // Items that are not MultiItemEntity get -255, which has no entry in layoutIds.
        return -255;
    }

    /**
     * Maps item type to layout resource id; created on the first addLayoutForType call.
     */
    public SparseArray<Integer> layoutIds;

    public void addLayoutForType(int type, int layoutResId) {
        if (layoutIds == null) {
            layoutIds = new SparseArray<>();
        }
        // Registering the same type twice keeps only the later layout.
        layoutIds.put(type, layoutResId);
    }
}
