/*
 * A ListView that measures tall enough to show every row at once. It can then sit inside a
 * ScrollView, which scrolls the whole content instead of the list scrolling its own rows.
 */
package com.hj.wms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 展开全部条目的ListView，可嵌套在ScrollView中使用
 *
 */

public class SCMSApplyGoolsListView extends ListView{

    public SCMSApplyGoolsListView(Context context) {
        super(context);
    }

    public SCMSApplyGoolsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SCMSApplyGoolsListView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 (536870911)
        // fits the size field. Passing AT_MOST with that limit makes the ListView measure all rows
        // and report their full height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
