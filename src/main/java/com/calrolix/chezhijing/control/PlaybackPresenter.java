package com.calrolix.chezhijing.control;

import android.app.Activity;

import com.calrolix.chezhijing.view.PlaybackView;

/**
 * Loads the track for playback.
 */
public class PlaybackPresenter {

    private final Activity activity;
    private final PlaybackView view;

    public PlaybackPresenter(Activity activity, PlaybackView view) {
        this.activity = activity;
        this.view = view;
    }

    public void reload() {
    }
}
