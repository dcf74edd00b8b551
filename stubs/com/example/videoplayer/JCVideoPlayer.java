/*
 * Stand-in for the video player widget com.example.videoplayer.JCVideoPlayer:
 * plays a url in android.widget.VideoView with its title on top.
 */
package com.example.videoplayer;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

/** Video view with a title bar; a tap pauses or resumes. Only one player plays at a time. */
public class JCVideoPlayer extends FrameLayout {
    /** The player that plays now; releaseAllVideos() releases it. */
    private static JCVideoPlayer current;
    private final VideoView videoView;
    private final TextView titleView;
    private String url;

    public JCVideoPlayer(Context context) {
        this(context, null);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(0x80000000);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    play();
                }
            }
        });
    }

    /** Shows the title and plays the url (a null url plays nothing); the middle argument is not used. */
    public void setUp(String url, String unused, String title) {
        this.url = url;
        titleView.setText(title);
        play();
    }

    /** Stops and releases the player that plays now. */
    public static void releaseAllVideos() {
        if (current != null) {
            current.videoView.stopPlayback();
            current = null;
        }
    }

    /** Resumes this player, or (re)opens its url after another one played or it was released. */
    private void play() {
        if (url == null) {
            return;
        }
        if (current != this) {
            releaseAllVideos();
            current = this;
            videoView.setVideoURI(Uri.parse(url));
        }
        videoView.start();
    }
}
