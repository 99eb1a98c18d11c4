package app.adapter;

import a.b.f.b.b_2;
import c.d.a.a.a.h_2;

import com.hj.wms.R;
import com.hj.wms.model.MenuModel;

import java.util.List;

public class MenuOrderAdapter extends c.d.a.a.a.c_2<MenuModel, h_2> {

    public MenuOrderAdapter(List<MenuModel> data) {
        super(R.layout.layout_my_tools_order, data);
    }

    @Override
    public void a(h_2 helper, MenuModel item) {
        helper.a(R.id.menu_image, b_2.c(u,
                u
                        .getResources()
                        .getIdentifier(item.imageResourceName, "drawable", u.getPackageName())));
        helper.a(R.id.Title, item.title);
        helper.a(R.id.SubTitle, item.subtitle);

    }
}
