package com.calrolix.chezhijing.control;

import android.content.Context;

import com.calrolix.chezhijing.view.RefreshView;

/**
 * Loads the device's pictures page by page and deletes them.
 */
public class PictureListPresenter {

    private final Context context;
    private final RefreshView view;

    public PictureListPresenter(Context context, RefreshView view) {
        this.context = context;
        this.view = view;
    }

    /** Loads up to count pictures taken before fromTime (ms). */
    public void loadPictures(String count, long fromTime) {
    }

    public void deletePicture(String id) {
    }
}
