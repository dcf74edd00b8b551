/*
 * Keeps a product config and rebuilds the menu list from MainMenuEnum whenever reload or
 * setUserTypeConfig is called. Each menu is drawn as a centred TextView with its icon above its
 * name, both looked up from the menu's dec. Until the first reload the list is empty and the grid
 * shows nothing.
 */
package com.calrolix.chezhijing.view.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrolix.chezhijing.entity.MainMenu;
import com.calrolix.chezhijing.enums.MainMenuEnum;
import com.calrolix.ffb.basemapdesn.entity.BMUserTypeConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页菜单格子: 当前产品配置下 MainMenuEnum 列出的菜单, 每格一个图标和名称.
 */
public class GridMenuAdapter extends BaseAdapter {
    private final Context context;
    private List<MainMenu> menus = new ArrayList<MainMenu>();
    /** 产品配置; setUserTypeConfig 之前照片、视频、胎压全部打开 */
    private BMUserTypeConfig config = new BMUserTypeConfig();

    public GridMenuAdapter(Context context) {
        this.context = context;
        config.Photo = 1;
        config.Video = 1;
        config.Pressure = 1;
        // The OBD device flag starts on as well.
        config.isOBDDevice = 1;
    }

    /** 按当前配置重新取菜单并刷新 */
    public void reload() {
        menus = MainMenuEnum.getMainMenus(context, config);
        notifyDataSetChanged();
    }

    /** 换成车辆产品类型的配置 (null 时保留原配置) 并重新取菜单 */
    public void setUserTypeConfig(BMUserTypeConfig config) {
        if (config != null) {
            this.config = config;
        }
        // Reloads even when config is null, so the menus are refreshed with the kept config.
        reload();
    }

    public MainMenu getMenu(int position) {
        return menus.get(position);
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public Object getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are plain TextViews, so a recycled convertView is reused as is and a new cell is
        // built only when it is null.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            // Sizes are in dp scaled by screen density: at density 2.0, 6 becomes 12 px and 12
            // becomes 24 px.
            float density = context.getResources().getDisplayMetrics().density;
            cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(0xff333333);
            cell.setTextSize(13);
            cell.setCompoundDrawablePadding((int) (6 * density));
            cell.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // key 1: 图标, key 2: 名称 (没有对应的 dec 时都是 -1)
        HashMap<Integer, Integer> iconAndName = MainMenuEnum.getName(menus.get(position).dec);
        // Math.max turns a missing icon (-1) into 0, which sets no drawable.
        cell.setCompoundDrawablesWithIntrinsicBounds(0, Math.max(iconAndName.get(1), 0), 0, 0);
        // A missing name (-1) gives empty text instead of an invalid resource lookup.
        cell.setText(iconAndName.get(2) > 0 ? context.getString(iconAndName.get(2)) : "");
        return cell;
    }
}
