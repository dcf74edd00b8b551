package com.calrolix.chezhijing.view;

import java.util.List;

/**
 * Items pushed to the defence screen.
 */
public interface DataLoadListener {

    void onItemsLoaded(List pushedItems);
}
