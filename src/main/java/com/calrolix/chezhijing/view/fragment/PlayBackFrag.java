/*
 * Replays a car's recorded track on a Baidu map, with play, pause, position and speed controls.
 * initView creates PlaybackPresenter with this fragment as its view and marks the user's own
 * location. initData wires the controls to BaiduMaps. Track points arrive through showMarkers and
 * go through a Handler, which sizes the position bar and starts playback with this fragment as the
 * PlaybackListener. Progress is then reported back through updateProgress and stopPlayback. Both
 * seek bars share one listener, so every progress change is forwarded to BaiduMaps, whether it
 * comes from the user or from code.
 */
package com.calrolix.chezhijing.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextureMapView;
import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.control.PlaybackPresenter;
import com.calrolix.chezhijing.view.act.CarLocAct;
import com.calrolix.chezhijing.view.PlaybackView;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.desnutilslib.log.LogUtil;
import com.example.BaiduMap.BaseBaiduMaps;
import com.example.BaiduMap.listener.PlaybackListener;
import com.example.BaiduMap.BaiduMaps;

import java.util.List;
import java.util.TreeMap;

public class PlayBackFrag extends BaseFragment implements View.OnClickListener, PlaybackView, PlaybackListener {
    private View rootView;

    private BaiduMaps baiduMaps;
    private PlaybackPresenter presenter;
    private TextureMapView mapView;
    private CheckBox playCheckBox;
    private CheckBox pauseCheckBox;
    private LinearLayout controlLayout;
    private SeekBar progressBar;
    private SeekBar speedBar;
    private TextView subView;
    private TextView addView;
    private int currentProgress = 0;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_playback, null);
        return rootView;
    }

    @Override
    public void updateProgress(int progress, boolean ended) {

        if (progress == progressBar.getProgress()) {
            playCheckBox.setChecked(false);
            return;
        }
        if (ended) {
            playCheckBox.setChecked(false);
        }
        progressBar.setProgress(progress);
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void stopPlayback() {
        // Posted to the UI thread, so this may be called from any thread. It hides the pause box
        // and resets the map's playback.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pauseCheckBox.setVisibility(View.GONE);
                baiduMaps.resetPlayback();
            }
        });

    }

    private CarLocAct activity;

    @Override
    public void initView() {
        presenter = new PlaybackPresenter(getActivity(), this);
        mapView = rootView.findViewById(R.id.mv_playback);
        playCheckBox = rootView.findViewById(R.id.btn_play);
        pauseCheckBox = rootView.findViewById(R.id.cb_p);
        controlLayout = rootView.findViewById(R.id.rl_play);
        progressBar = rootView.findViewById(R.id.seekBar_play);
        speedBar = rootView.findViewById(R.id.sb_speed);
        subView = rootView.findViewById(R.id.tv_sub);
        addView = rootView.findViewById(R.id.tv_add);
        baiduMaps = new BaiduMaps();
        baiduMaps.init(getActivity());
        baiduMaps.setMapView(mapView, 15f);
        // The host activity must be a CarLocAct, or the cast throws. It supplies the label for the
        // location marker.
        activity = (CarLocAct) getActivity();
        // mark the user's own position on the map
        baiduMaps.requestLocation(new BaseBaiduMaps.OnLocationListener() {
            @Override
            public void onLocated(BDLocation location) {
                MarkerDataEntity markerDataEntity = new MarkerDataEntity();
                markerDataEntity.setLat(location.getLatitude());
                markerDataEntity.setLng(location.getLongitude());
                markerDataEntity.setUser_name(activity.getString(R.string.str_my_loc));
                markerDataEntity.setMore(false);
                markerDataEntity.setMyLoc(true);

                Marker marker = baiduMaps.addMarker(markerDataEntity, true, R.drawable.ic_myloc);
                Bundle bundle = new Bundle();
                // Stored on the marker under this key so code handling the marker can read the
                // entity back.
                bundle.putSerializable("markerDataEntity", markerDataEntity);
                marker.setExtraInfo(bundle);
            }
        });
    }

    @Override
    public void initData() {
        playCheckBox.setOnCheckedChangeListener(playCheckedListener);
        pauseCheckBox.setOnCheckedChangeListener(playCheckedListener);
        progressBar.setOnSeekBarChangeListener(seekListener);
        speedBar.setOnSeekBarChangeListener(seekListener);
        // Seeds the map with the bar's starting speed, since the listener fires only on later
        // changes.
        baiduMaps.setSpeed(speedBar.getProgress());
        addView.setOnClickListener(this);
        subView.setOnClickListener(this);
    }

    private CompoundButton.OnCheckedChangeListener playCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.btn_play:
                    baiduMaps.setPlaying(playCheckBox.isChecked());
                    break;
                case R.id.cb_p:
                    baiduMaps.setPaused(pauseCheckBox.isChecked());
                    break;
            }
        }
    };
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The speed bar sets the speed directly. The position bar stores the value and seeks,
            // passing whether play is unchecked as seekTo's second argument.
            if (seekBar == speedBar)
                baiduMaps.setSpeed(progress);
            else {
                currentProgress = progress;
                baiduMaps.seekTo(progress, !playCheckBox.isChecked());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        baiduMaps.onResume();
    }

    @Override
    public void showLists(List... lists) {
    }

    @Override
    public void showMaps(TreeMap... maps) {
    }

    @Override
    public void showMarkers(List<MarkerDataEntity> listMarkers) {
        // The Handler was created with no arguments, so it runs handleMessage on the looper of the
        // thread that built this fragment, whichever thread calls showMarkers.
        Message message = new Message();
        message.obj = listMarkers;
        handler.sendMessage(message);


    }

    public void refresh() {
        presenter.reload();
    }

    @Override
    public void onClick(View v) {
        // Add and subtract step the speed bar by one within 0 to 10. With add, 3 becomes 4 and 10
        // stays 10; with subtract, 0 stays 0. setProgress then reaches baiduMaps.setSpeed through
        // seekListener.
        if (v == addView) {
            int speed = speedBar.getProgress();
            if (speed < 10) {
                speed++;
            } else {
                speed = 10;
            }
            speedBar.setProgress(speed);
        } else if (v == subView) {
            int speed = speedBar.getProgress();
            LogUtil.log("dev", "progress--!!!````" + speed);
            if (speed > 0) {
                speed--;
            } else {
                speed = 0;
            }
            speedBar.setProgress(speed);
        }
    }

    // hands the loaded track points to the map on the main thread
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            List<MarkerDataEntity> listMarkers = (List<MarkerDataEntity>) msg.obj;
            // The bar's range is the point indices, so 50 points give 0 to 49.
            progressBar.setMax(listMarkers.size() - 1);
            // Passing this fragment as the PlaybackListener routes the playback's reports to
            // updateProgress and stopPlayback.
            baiduMaps.startPlayback(listMarkers, R.drawable.car, PlayBackFrag.this);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Pause, resume and destroy are forwarded so the map view follows the fragment's
        // lifecycle.
        baiduMaps.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        baiduMaps.onDestroy();
    }
}
