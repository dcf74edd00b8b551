/*
 * Loops the banner views endlessly by mapping any page index onto the view list. It also tracks
 * which page last took each view, so a reused view is not removed when an older page is destroyed.
 */
package com.calrolix.chezhijing.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页轮播图: 无限循环的 PagerAdapter, 第 position 页显示 views[position % size].
 */
public class BannerPagerAdapter extends PagerAdapter {
    private final List<View> views = new ArrayList<View>();
    /** 每个 view 最后一次被放到的页; 同一个 view 被挪到别的页后, 旧页的 destroyItem 不再移除它 */
    private final Map<View, Integer> attachedAt = new HashMap<View, Integer>();

    /** context 不被使用, 页面由 setViews 给出 */
    public BannerPagerAdapter(Context context) {
    }

    /** 换一组页面 (拷贝一份) 并刷新 */
    public void setViews(List<View> views) {
        this.views.clear();
        this.views.addAll(views);
        notifyDataSetChanged();
    }

    /** 有页面时可以一直向后翻, 没有页面时为 0 */
    @Override
    public int getCount() {
        return views.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the views themselves, as instantiateItem returns them.
        return view == object;
    }

    /** 页面换过之后全部重建 */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 views, page 7 shows views.get(7 % 3) = views.get(1).
        View view = views.get(position % views.size());
        // 页数少于 ViewPager 同时保留的页数时, 同一个 view 可能还挂在别的页上: 先拿下来
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        attachedAt.put(view, position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        Integer at = attachedAt.get(view);
        // For example, with 2 views, page 2 takes view 0 from page 0 and attachedAt maps it to 2.
        // Destroying page 0 then finds 2 ≠ 0 and leaves the view in place.
        if (at != null && at == position) {
            container.removeView(view);
            attachedAt.remove(view);
        }
    }
}
