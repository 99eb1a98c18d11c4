package app.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import a.b.f.b.b_2;
import c.d.a.a.a.c.a_2;
import c.d.a.a.a.g_2;
import c.d.a.a.a.h_2;

import com.hj.wms.R;
import com.hj.wms.model.MenuModel;

import java.util.List;

public class MyToolsAdapter extends g_2<MenuModel, h_2> {

    public MyToolsAdapter(List data) {
        super(0, data);
        // odd types are section headers, type 2 is a menu entry
        addLayoutForType(1,R.layout.layout_my_tools_header);
        addLayoutForType(3,R.layout.layout_my_tools_header);
        addLayoutForType(5,R.layout.layout_my_tools_header);
        addLayoutForType(7,R.layout.layout_my_tools_header);
        addLayoutForType(9,R.layout.layout_my_tools_header);

        addLayoutForType(2,R.layout.layout_my_tools);

    }


    @Override
    public h_2 d(ViewGroup parent, int viewType) {
        return c(parent, layoutIds.get(viewType, -404));
    }


    @Override
    public void a(h_2 helper, MenuModel item) {
        switch (helper.g) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 9:
                helper.a(R.id.tv_MName,item.title);
                if(!item.isShowHeaderMore){
                    helper.b(R.id.tvMoreTip,false);
                }
                break;
            case 2:
                helper.a(R.id.menu_image, b_2.c(u,
                        u
                                .getResources()
                                .getIdentifier(item.imageResourceName, "drawable", u.getPackageName())));
                helper.a(R.id.Title, item.title);
                helper.a(R.id.SubTitle, item.subtitle);
                break;
        }
    }

    @Override
    public int a(int position) {
        Object item = x.get(position);
        if (item instanceof a_2) {
            a_2 multiItem = (a_2) item;
            return multiItem.getItemType();
        }
        return -255;
    }

    public SparseArray<Integer> layoutIds;

    public void addLayoutForType(int type, int layoutResId) {
        if (layoutIds == null) {
            layoutIds = new SparseArray<>();
        }
        layoutIds.put(type, layoutResId);
    }
}
