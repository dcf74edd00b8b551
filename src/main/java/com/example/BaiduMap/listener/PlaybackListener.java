package com.example.BaiduMap.listener;

/**
 * The screen that hosts a track playback: told the progress and when playback has stopped.
 */
public interface PlaybackListener {
    /**
     * The car is at point index progress (the point count once it has reached the end);
     * ended is true when playback ran to its end.
     */
    void updateProgress(int progress, boolean ended);

    /** Whether the screen shows playback as running: a new track then plays at once. */
    boolean isPlaying();

    /** Playback has come to its end; the screen resets its controls. */
    void stopPlayback();
}
