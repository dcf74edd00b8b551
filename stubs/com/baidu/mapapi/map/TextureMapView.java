/*
 * Stand-in for the Baidu map SDK's texture-backed map view: the same as the stand-in MapView, under
 * the name the fragment layouts use.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;

/** Map view for fragments; behaves as MapView. */
public class TextureMapView extends MapView {
    public TextureMapView(Context context) {
        super(context);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
