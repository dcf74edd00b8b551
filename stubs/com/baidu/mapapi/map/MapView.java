/*
 * Stand-in for the Baidu map SDK's map view: a plain View that keeps a BaiduMap (markers, lines,
 * map type, traffic flag, centre) and draws lines and markers as dots on a flat background. A tap
 * goes to the nearest marker.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/** Map view usable in layouts; getMap() gives the state it shows. */
public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        invalidate();
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    /** Screen point of a coordinate: linear, 256 * 2^zoom pixels for 360 degrees. */
    private PointF toScreen(LatLng p) {
        LatLng c = map.getCenter();
        double scale = 256 * Math.pow(2, map.getZoom()) / 360;
        return new PointF((float) (getWidth() / 2f + (p.longitude - c.longitude) * scale),
                (float) (getHeight() / 2f - (p.latitude - c.latitude) * scale));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(map.getMapType() == BaiduMap.MAP_TYPE_SATELLITE ? 0xff3b4a32 : 0xfff2efe9);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * density);
        paint.setColor(0xff3a78e0);
        for (List<LatLng> line : map.getLines()) {
            Path path = new Path();
            for (int i = 0; i < line.size(); i++) {
                PointF p = toScreen(line.get(i));
                if (i == 0) path.moveTo(p.x, p.y);
                else path.lineTo(p.x, p.y);
            }
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xffe04a3a);
        for (Marker marker : map.getMarkers()) {
            PointF p = toScreen(marker.getPosition());
            canvas.drawCircle(p.x, p.y, 6 * density, paint);
        }
        if (map.getInfo() != null) {
            paint.setColor(0xff333333);
            paint.setTextSize(12 * density);
            float y = 16 * density;
            for (String line : map.getInfo().split("\n")) {
                canvas.drawText(line, 8 * density, y, paint);
                y += 16 * density;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // the nearest marker within 24dp of the tap gets it
            Marker nearest = null;
            double best = 24 * density;
            for (Marker marker : map.getMarkers()) {
                PointF p = toScreen(marker.getPosition());
                double d = Math.hypot(p.x - event.getX(), p.y - event.getY());
                if (d <= best) {
                    best = d;
                    nearest = marker;
                }
            }
            if (nearest != null) map.click(nearest);
            performClick();
        }
        return true;
    }
}
