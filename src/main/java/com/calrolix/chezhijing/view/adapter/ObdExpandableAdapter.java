/*
 * Drives an expandable list of diagnostic results with one group per scanned system. Each group's
 * children are the faults that the shared map holds under that system's sysId. The caller moves
 * testedCount forward as the scan proceeds. Groups at or past that index show a "testing" label
 * and report no children. Groups below it show "normal" or a fault count, and their fault rows
 * appear when the group is expanded.
 */
package com.calrolix.chezhijing.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.calrolix.chezhijing.R;
import com.example.ZhongxingLib.entity.cloudsmarttrip.ObsInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 一键检测结果: 每个被检测的系统一组, 组内是该系统的故障条目; 只有前 testedCount 个系统算已检测.
 */
public class ObdExpandableAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * Fault lists keyed by system sysId. A system with no key counts as having zero faults.
     */
    private final HashMap<String, List<ObsInfo.Data>> faults;
    private final List<ObsInfo.ObdData> systems;
    /**
     * Number of leading groups already scanned. A value of 0 marks every group as still testing.
     */
    private int testedCount;

    public ObdExpandableAdapter(Context context, HashMap<String, List<ObsInfo.Data>> faults,
                                List<ObsInfo.ObdData> systems, int testedCount) {
        this.context = context;
        this.faults = faults;
        this.systems = systems;
        this.testedCount = testedCount;
    }

    /** 已检测完的系统数 (大于系统数时全部已检测) */
    public void setTestedCount(int testedCount) {
        this.testedCount = testedCount;
        notifyDataSetChanged();
    }

    /**
     * Group order follows the systems list. With testedCount 2, groups 0 and 1 count as tested and
     * group 2 does not.
     */
    private boolean isTested(int group) {
        return group < testedCount;
    }

    /**
     * Returns an empty list for a missing key, so the callers below never handle null and show
     * such a system as normal.
     */
    private List<ObsInfo.Data> faultsOf(int group) {
        List<ObsInfo.Data> list = faults.get(systems.get(group).sysId);
        return list == null ? Collections.<ObsInfo.Data>emptyList() : list;
    }

    @Override
    public int getGroupCount() {
        return systems.size();
    }

    /** 未检测的系统还没有条目 */
    @Override
    public int getChildrenCount(int group) {
        return isTested(group) ? faultsOf(group).size() : 0;
    }

    @Override
    public Object getGroup(int group) {
        return systems.get(group);
    }

    @Override
    public Object getChild(int group, int child) {
        // Does not check isTested. For an untested group it relies on getChildrenCount reporting
        // 0, so no child index is requested.
        return faultsOf(group).get(child);
    }

    @Override
    public long getGroupId(int group) {
        // Ids are just positions, which is why hasStableIds reports false.
        return group;
    }

    @Override
    public long getChildId(int group, int child) {
        return child;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int group, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = textView(convertView, parent, android.R.layout.simple_expandable_list_item_1);
        int count = faultsOf(group).size();
        // An untested group shows "testing". A tested group with 0 faults shows "normal".
        // Otherwise it shows the fault string formatted with the count, for example 3.
        String state = !isTested(group) ? context.getString(R.string.str_obd_testing) : count == 0
                ? context.getString(R.string.str_obd_normal) : context.getString(R.string.str_obd_faults, count);
        view.setText(systems.get(group).sysId + "    " + state);
        // Red only for a tested system with at least one fault. Dark gray is used for every other
        // case, including untested systems.
        view.setTextColor(isTested(group) && count > 0 ? 0xffff0000 : 0xff333333);
        return view;
    }

    @Override
    public View getChildView(int group, int child, boolean isLast, View convertView, ViewGroup parent) {
        TextView view = textView(convertView, parent, android.R.layout.simple_list_item_1);
        view.setText(faultsOf(group).get(child).obddescription);
        return view;
    }

    private TextView textView(View convertView, ViewGroup parent, int layout) {
        // Both platform layouts used here have a TextView as their root, so a recycled or freshly
        // inflated view can be cast directly.
        return (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public boolean isChildSelectable(int group, int child) {
        // Fault rows are display-only and cannot be selected.
        return false;
    }
}
