package com.calrolix.chezhijing.view;

import java.util.List;

/**
 * The stop totals that StopTotalPresenter loads.
 */
public interface StopTotalView {

    void showStopList(List<?> rows);
}
