package com.example.BaiduMap;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.example.BaiduMap.entity.NaviEntity;
import com.example.BaiduMap.listener.PlaybackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Map wrapper of the tracking and playback screens: draws a track with the car at one of its
 * points, replays a track step by step, and starts navigation.
 */
public class BaiduMaps extends BaseBaiduMaps {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<MarkerDataEntity> points = new ArrayList<>();
    private List<LatLng> trackLine;
    private Marker carMarker;
    private PlaybackListener playbackListener;
    /** index of the point the car is at */
    private int index;
    private int speed;
    private boolean playing;
    private boolean paused;

    /** moves the car one point on, and on to the next step until the end */
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            index++;
            showCar();
            if (index >= points.size() - 1) {
                // the end: the screen unchecks play, shows the full bar and resets
                playing = false;
                playbackListener.updateProgress(points.size(), true);
                playbackListener.stopPlayback();
            } else {
                playbackListener.updateProgress(index, false);
                scheduleStep();
            }
        }
    };

    public void init(Activity activity) {
        this.activity = activity;
        this.context = activity;
    }

    public void setMapView(TextureMapView view, float zoom) {
        attachMapView(view, zoom);
    }

    /** Redraws the track with the car at its last point; the map follows it unless freeView. */
    public void showTrack(List<MarkerDataEntity> track, int drawableRes, boolean freeView) {
        drawTrack(track, track.size() - 1, drawableRes);
        if (!freeView && carMarker != null) moveTo(carMarker.getPosition());
    }

    private void drawTrack(List<MarkerDataEntity> track, int carIndex, int drawableRes) {
        if (trackLine != null) map.removeLine(trackLine);
        if (carMarker != null) carMarker.remove();
        carMarker = null;
        List<LatLng> line = new ArrayList<>();
        for (MarkerDataEntity point : track) line.add(new LatLng(point.getLat(), point.getLng()));
        trackLine = map.addLine(line);
        if (carIndex >= 0) carMarker = addMarker(track.get(carIndex), false, drawableRes);
    }

    /**
     * Draws the track with the car at its first point; the car steps on while playing and not
     * paused, or at once when the listener already shows playing.
     */
    public void startPlayback(List<MarkerDataEntity> track, int drawableRes, PlaybackListener listener) {
        handler.removeCallbacks(step);
        points = new ArrayList<>(track);
        playbackListener = listener;
        index = 0;
        drawTrack(points, points.isEmpty() ? -1 : 0, drawableRes);
        if (carMarker != null) moveTo(carMarker.getPosition());
        playing = playing || listener.isPlaying();
        scheduleStep();
    }

    private void scheduleStep() {
        handler.removeCallbacks(step);
        if (playing && !paused && index < points.size() - 1) {
            // speed 0 steps once a second, each level faster
            handler.postDelayed(step, 1000 / (Math.max(0, speed) + 1));
        }
    }

    private void showCar() {
        MarkerDataEntity point = points.get(index);
        LatLng position = new LatLng(point.getLat(), point.getLng());
        carMarker.setPosition(position);
        carMarker.getExtraInfo().putSerializable("markerDataEntity", point);
        moveTo(position);
    }

    /** Starts or stops stepping; starting at the end replays from the first point. */
    public void setPlaying(boolean playing) {
        this.playing = playing;
        if (playing && !points.isEmpty() && index >= points.size() - 1) {
            index = 0;
            showCar();
        }
        scheduleStep();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        scheduleStep();
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /** Puts the car at point progress; stopped keeps it there, otherwise playing goes on from it. */
    public void seekTo(int progress, boolean stopped) {
        if (points.isEmpty()) return;
        int target = Math.max(0, Math.min(progress, points.size() - 1));
        if (target == index) return;
        index = target;
        showCar();
        if (stopped) handler.removeCallbacks(step);
        else scheduleStep();
    }

    /** Stops playback and puts the car back at the first point. */
    public void resetPlayback() {
        handler.removeCallbacks(step);
        playing = false;
        paused = false;
        index = 0;
        if (!points.isEmpty()) showCar();
    }

    /** Opens a map app on the route from the start to the end coordinate. */
    public void startNavi(NaviEntity navi) {
        Uri uri = Uri.parse("geo:" + navi.getStartLat() + "," + navi.getStartLng()
                + "?q=" + navi.getEndLat() + "," + navi.getEndLng());
        try {
            navi.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Log.w("BaiduMaps", "no app for " + uri);
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(step);
        super.onDestroy();
    }
}
