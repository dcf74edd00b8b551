package com.calrolix.chezhijing.view;

import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.example.ZhongxingLib.entity.cloudsmarttrip.ObsInfo;

/**
 * What CarTestController reports during the one-key OBD test.
 */
public interface DetectionCallback {

    void onStateChanged(int state);

    void onMarkerDataUpdated(MarkerDataEntity markerDataEntity);

    void onObsInfoReceived(ObsInfo obsInfo);
}
