package com.calrolix.chezhijing.view;

import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;

import java.util.List;
import java.util.TreeMap;

/**
 * The track that PlaybackPresenter loads for playback.
 */
public interface PlaybackView {

    void showLists(List... lists);

    void showMaps(TreeMap... maps);

    void showMarkers(List<MarkerDataEntity> listMarkers);
}
