/*
 * A ScrollView that does not scroll on its own when a child asks to be brought on screen, for
 * example when a field gains focus. The user's scroll position stays where it was.
 */
package com.hj.wms.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 子控件获取焦点时不自动滚动的ScrollView
 */
public class SCMSApplyGoolsScrollView extends ScrollView  {
	
	public SCMSApplyGoolsScrollView(Context context) {
		super(context);
	}

	public SCMSApplyGoolsScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SCMSApplyGoolsScrollView(Context context, AttributeSet attrs,
                              int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * A delta of 0 tells ScrollView that no scrolling is needed to reveal the requested child
	 * rect.
	 */
	@Override
	public int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		return 0;
	}

	public void setScrollViewListener(SCMSApplyGoolsScrollView scrollView) {}

}
