/*
 * loadVideos and deleteVideo each send one platform request with the stored device id and report
 * to the VideoRemoveCallback. Loaded pages go to onVideosLoaded, and a deletion goes to
 * removeVideo with the position the caller gave. The loading flag is set before a page request and
 * cleared in both of its callbacks, so a caller can check isLoading before asking for the next
 * page.
 */
package com.calrolix.chezhijing.control;

import android.content.Context;
import android.widget.Toast;

import com.calrolix.chezhijing.text.AppSession;
import com.calrolix.chezhijing.view.VideoRemoveCallback;
import com.calrolix.ffb.desnnetlib.net.NetListener;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Video;
import com.example.ZhongxingLib.net.api.ApiRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the device's videos page by page and deletes them.
 */
public class VideoListPresenter {

    private final Context context;
    private final VideoRemoveCallback view;
    /**
     * Only loadVideos sets or clears this flag. deleteVideo leaves it alone.
     */
    private boolean loading;

    public VideoListPresenter(Context context, VideoRemoveCallback view) {
        this.context = context;
        this.view = view;
    }

    /** Whether a page is being loaded. */
    public boolean isLoading() {
        return loading;
    }

    /** Loads up to count videos recorded before time (ms), newest first; a failure gives an empty page. */
    public void loadVideos(String count, long time) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceId", AppSession.getDeviceId(context));
        params.put("count", count);
        // The time limit is sent as decimal milliseconds, for example 1500 becomes "1500". The
        // count string is passed through as given.
        params.put("time", String.valueOf(time));
        loading = true;
        ApiRequest.send(context, "GetVideos", params, new NetListener.Callback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
                // The flag is cleared on failure too, so one failed page does not block later
                // loads.
                loading = false;
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                // A failure hands the view an empty page, the same as a page with no videos, so
                // only the toast tells the two apart.
                view.onVideosLoaded(new ArrayList<Video>());
            }

            @Override
            public void onSuccess(List result) {
                loading = false;
                List<Video> videos = new ArrayList<Video>();
                for (Object item : result) {
                    Video video = new Video();
                    // Only name and time are filled. A missing key gives "" or 0 through optString
                    // and optLong.
                    video.VideoName = ((JSONObject) item).optString("VideoName");
                    video.Time = ((JSONObject) item).optLong("Time");
                    videos.add(video);
                }
                view.onVideosLoaded(videos);
            }
        });
    }

    /** Deletes the video at the platform; done, the view removes the row at position. */
    public void deleteVideo(Video video, final int position) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceId", AppSession.getDeviceId(context));
        // The platform identifies the video to delete by its name alone.
        params.put("videoName", video.VideoName);
        ApiRequest.send(context, "DeleteVideo", params, new NetListener.Callback() {
            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(List result) {
                // The row removed is the position captured when deleteVideo was called. A failed
                // delete leaves the list as it is.
                view.removeVideo(position);
            }
        });
    }
}
