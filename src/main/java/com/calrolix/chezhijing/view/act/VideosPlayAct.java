/*
 * Plays one video in a JCVideoPlayer, set up from the "uri" and "title" extras that VideosAct puts
 * into the Intent. Pausing the screen releases every player through
 * JCVideoPlayer.releaseAllVideos.
 */
package com.calrolix.chezhijing.view.act;

import android.os.Bundle;
import android.view.View;

import com.calrolix.chezhijing.R;
import com.example.videoplayer.JCVideoPlayer;

public class VideosPlayAct extends BaseActMotionFinish implements View.OnClickListener {

    @Override
    public void onTopButtonClick(int index) {
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        inflateBottomView(R.layout.act_videos_play);
    }

    @Override
    public void initViews() {
        getBackTitleButton();
        showFunctionTitle(getString(R.string.str_video_play));

        final JCVideoPlayer jcVideoPlayer = findViewById(R.id.videoView1);
        // getStringExtra returns null for an extra that was not supplied; the empty second
        // argument is passed unchanged.
        jcVideoPlayer.setUp(getIntent().getStringExtra("uri"), "", getIntent().getStringExtra("title"));
    }

    @Override
    public void initPresenters() {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onPause() {
        //home键退出或者跳转到别的页面的时候停止播放
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
