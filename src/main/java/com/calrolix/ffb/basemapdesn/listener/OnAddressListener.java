package com.calrolix.ffb.basemapdesn.listener;

import android.widget.TextView;

/**
 * Receives the address found for a coordinate, with the view it is meant for.
 */
public interface OnAddressListener {
    void onAddress(String address, TextView view);
}
