/*
 * Base for the app's fragments: onCreateView calls the subclass hooks in a fixed order and returns
 * the built root. createView builds the layout, initView binds views, then initData attaches
 * listeners and data.
 */
package com.calrolix.chezhijing.view.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    private View rootView = null;

    public abstract View createView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState);

    public abstract void initView();

    public abstract void initData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance when the activity is recreated. onCreateView still runs for each new
        // activity, so all three hooks run again.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createView(inflater, container, savedInstanceState);
        initView();
        initData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
