package com.calrolix.chezhijing.control;

import android.content.Context;

import com.calrolix.chezhijing.view.VideoRemoveCallback;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Video;

/**
 * Loads the device's videos page by page and deletes them.
 */
public class VideoListPresenter {

    private final Context context;
    private final VideoRemoveCallback view;
    private boolean loading;

    public VideoListPresenter(Context context, VideoRemoveCallback view) {
        this.context = context;
        this.view = view;
    }

    /** Whether a page is being loaded. */
    public boolean isLoading() {
        return loading;
    }

    /** Loads up to count videos recorded before time (ms). */
    public void loadVideos(String count, long time) {
    }

    public void deleteVideo(Video video, int position) {
    }
}
