/*
 * Splits the cells of a GridMenuAdapter into pages of 3x3 GridViews inside a ViewPager. Each
 * page's grid adapter maps a local cell index to a global one, page * 9 + position, and delegates
 * to the menu adapter. Clicks are reported to the listener with the global index. A
 * DataSetObserver on the menu adapter refreshes the page adapter, and because every page reports
 * POSITION_NONE, all pages are rebuilt on each change.
 */
package com.calrolix.chezhijing.view.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.calrolix.chezhijing.view.adapter.GridMenuAdapter;

/**
 * 首页菜单: 把 GridMenuAdapter 的格子按每页 3x3 分页横向翻动; 菜单数据变了就重建各页.
 */
public class DraggableGridViewPager extends ViewPager {
    private static final int COLUMNS = 3;
    /**
     * Nine cells per page.
     */
    private static final int PAGE_SIZE = COLUMNS * 3;

    private GridMenuAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * Forwards menu-data changes to the page adapter so the page count and page contents follow
     * the menu.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            pages.notifyDataSetChanged();
        }
    };

    /** 每页一个 GridView, 显示格子 [page * PAGE_SIZE, page * PAGE_SIZE + PAGE_SIZE) */
    private final PagerAdapter pages = new PagerAdapter() {
        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes every existing page count as stale, so notifyDataSetChanged destroys and
            // recreates them all.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int page) {
            GridView grid = new GridView(getContext());
            grid.setNumColumns(COLUMNS);
            grid.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    // The last page may be partial. With 20 cells, page 2 gets min(9, 20 - 18) =
                    // 2.
                    return Math.min(PAGE_SIZE, adapter.getCount() - page * PAGE_SIZE);
                }

                @Override
                public Object getItem(int position) {
                    return adapter.getItem(page * PAGE_SIZE + position);
                }

                @Override
                public long getItemId(int position) {
                    // The id is the global index. The click handler passes it on unchanged.
                    return page * PAGE_SIZE + position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // The menu adapter builds each cell from its global index, so each cell looks
                    // the same whichever page shows it.
                    return adapter.getView(page * PAGE_SIZE + position, convertView, parent);
                }
            });
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (itemClickListener != null) {
                        // Converts the local grid position to a global one, so position 1 on page
                        // 1 is reported as 10.
                        itemClickListener.onItemClick(parent, view, page * PAGE_SIZE + position, id);
                    }
                }
            });
            // The grid is added to the container and returned as the page key, which is what
            // isViewFromObject compares.
            container.addView(grid);
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int page, Object object) {
            container.removeView((View) object);
        }
    };

    public DraggableGridViewPager(Context context) {
        this(context, null);
    }

    public DraggableGridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(GridMenuAdapter adapter) {
        // Detaches from the previous menu adapter so its later changes no longer rebuild these
        // pages.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        // Hands the internal page adapter to the ViewPager; the overload with a GridMenuAdapter
        // parameter is the public entry point.
        setAdapter(pages);
    }

    /** 当前菜单的页数 */
    public int getPageCount() {
        // Rounds up: 20 cells give (20 + 8) / 9 = 3 pages, 9 give 1, and 0 give 0.
        return adapter == null ? 0 : (adapter.getCount() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    /** 点了一个格子; position 是它在 GridMenuAdapter 中的位置 */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
