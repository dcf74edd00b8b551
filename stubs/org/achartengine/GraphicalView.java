/*
 * Stand-in for the chart view of AChartEngine (org.achartengine.GraphicalView), with the one call
 * the app makes: draws the values it is given as a labelled bar chart.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/** Bar chart: one bar per value with its value above and its name below; the time and series title on top. */
public class GraphicalView extends View {
    private static final int BAR_COLOR = 0xFF3F8FD2;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final LinkedHashMap<String, Double> values = new LinkedHashMap<String, Double>();
    private String[] titles = new String[0];
    private String time = "";

    public GraphicalView(Context context) {
        super(context);
    }

    public GraphicalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the chart: series titles (the first is shown), the time caption, and name to value in bar order. */
    public void setValue(String[] titles, String time, LinkedHashMap<String, Double> values) {
        this.titles = titles == null ? new String[0] : titles;
        this.time = time == null ? "" : time;
        this.values.clear();
        if (values != null) {
            this.values.putAll(values);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float textSize = 12 * density;
        float pad = 8 * density;
        float left = pad;
        float right = getWidth() - pad;
        float top = 2 * textSize + 2 * pad;
        float bottom = getHeight() - textSize - 2 * pad;
        paint.setTextSize(textSize);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(time, pad, textSize + pad, paint);
        if (titles.length > 0 && titles[0] != null) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(titles[0], right, textSize + pad, paint);
        }
        canvas.drawLine(left, bottom, right, bottom, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        if (values.isEmpty()) {
            canvas.drawText("No data", (left + right) / 2, (top + bottom) / 2, paint);
            return;
        }
        double max = 0;
        for (Double value : values.values()) {
            if (value != null && value > max) {
                max = value;
            }
        }
        float slot = (right - left) / values.size();
        int i = 0;
        for (Map.Entry<String, Double> entry : values.entrySet()) {
            double value = entry.getValue() == null ? 0 : entry.getValue();
            float x = left + slot * i++;
            float barTop = max > 0 ? bottom - (float) (value / max) * (bottom - top) : bottom;
            paint.setColor(BAR_COLOR);
            canvas.drawRect(x + slot * 0.2f, barTop, x + slot * 0.8f, bottom, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(String.valueOf(value), x + slot / 2, barTop - pad / 2, paint);
            canvas.drawText(String.valueOf(entry.getKey()), x + slot / 2, bottom + textSize + pad / 2, paint);
        }
    }
}
