/*
 * Stand-in for the XBanner library (com.stx.xhb.xbanner.XBanner), not served here: a ViewPager of
 * one ImageView per banner item that the app fills in loadBanner, turning on its own while
 * auto-play is on. Written from MainActivity's calls.
 */
package com.stx.xhb.xbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends FrameLayout {

    private static final long AUTO_PLAY_INTERVAL_MS = 5000;

    private final ViewPager pager;
    private final List<SimpleBannerInfo> data = new ArrayList<>();
    private XBannerAdapter adapter;
    private boolean autoPlayAble;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            if (autoPlayAble && data.size() > 1) {
                // After the last page this scrolls back through every page to the first, and it
                // keeps turning while the banner is touched; the library loops without end and
                // pauses auto-play on touch.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size(), true);
                postDelayed(this, AUTO_PLAY_INTERVAL_MS);
            }
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView view = new ImageView(container.getContext());
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                container.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                if (adapter != null) {
                    adapter.loadBanner(XBanner.this, data.get(position), view, position);
                }
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setBannerData(List<? extends SimpleBannerInfo> models) {
        data.clear();
        if (models != null) {
            data.addAll(models);
        }
        pager.getAdapter().notifyDataSetChanged();
        restartAutoPlay();
    }

    /** The adapter fills each page's ImageView; pages already shown are filled again. */
    public void loadImage(XBannerAdapter bannerAdapter) {
        this.adapter = bannerAdapter;
        pager.setAdapter(pager.getAdapter());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
        restartAutoPlay();
    }

    private void restartAutoPlay() {
        removeCallbacks(autoPlay);
        if (autoPlayAble && data.size() > 1) {
            postDelayed(autoPlay, AUTO_PLAY_INTERVAL_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }
}
