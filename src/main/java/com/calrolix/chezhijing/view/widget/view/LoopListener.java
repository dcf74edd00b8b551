package com.calrolix.chezhijing.view.widget.view;

/**
 * LoopView 的选择回调.
 */
public interface LoopListener {
    /** 滚动停下后选中的是第 item 项 */
    void onItemSelected(int item);
}
