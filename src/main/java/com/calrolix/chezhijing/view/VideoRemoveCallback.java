package com.calrolix.chezhijing.view;

import com.example.ZhongxingLib.entity.cloudsmarttrip.Video;

import java.util.List;

/**
 * The device's videos, as VideoListPresenter loads and deletes them.
 */
public interface VideoRemoveCallback {

    void onVideosLoaded(List<Video> videos);

    void removeVideo(int position);
}
