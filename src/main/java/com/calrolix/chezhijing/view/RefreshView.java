package com.calrolix.chezhijing.view;

import com.example.ZhongxingLib.entity.cloudsmarttrip.Picture;

import java.util.List;

/**
 * The device's pictures, as PictureListPresenter loads and deletes them.
 */
public interface RefreshView {

    void onPicturesLoaded(List<Picture> pictures);

    default void onRefreshStart() {
    }

    default void onLoadEmpty() {
    }

    default void onRefreshComplete() {
    }

    default void removeCurrentPicture() {
    }
}
