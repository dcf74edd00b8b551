package com.calrolix.ffb.basemapdesn.listener;

/**
 * Told when the user acts on a map marker: the action code and the marker's data.
 */
public interface OnMarkerActionListener {
    <T> void onMarkerAction(int action, T t);
}
