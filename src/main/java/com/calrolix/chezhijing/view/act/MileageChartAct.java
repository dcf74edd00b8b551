/*
 * Shows mileage as a chart with one value per entry name. initViews first draws an empty chart
 * labelled with today's date and asks MileagePresenter to load that date. The presenter answers
 * through showMileage, which rounds each value and fills the chart. The top-right button carries a
 * recolored refresh icon and asks the presenter to refresh.
 */
package com.calrolix.chezhijing.view.act;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.calrolix.chezhijing.R;
import com.calrolix.chezhijing.control.MileagePresenter;
import com.calrolix.chezhijing.view.MileageView;
import com.example.ZhongxingLib.entity.Mileage;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import org.achartengine.GraphicalView;

public class MileageChartAct extends BaseActMotionFinish implements MileageView {

    private GraphicalView chartView;
    private TextView timeText;
    private MileagePresenter mileagePresenter;

    /**
     * Draws the source bitmap through a ColorMatrixColorFilter onto a new ARGB_8888 bitmap of the
     * same size and returns the new bitmap. The filter uses the matrix given to set, which
     * replaces all twenty entries.
     */
    public static final Bitmap toGrayscale(Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        cm.set(new float[]{255, 0, 0, 0, 0, 0, 255, 0, 0, 0, 0, 0, 255, 0, 0, 0,
                0, 0, 1, 0});
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(colorFilter);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }

    public static Drawable toDrawable(Bitmap bitmap, Context mContext) {

        return new BitmapDrawable(mContext.getResources(), bitmap);
    }

    @Override
    public void onTopButtonClick(int index) {
        mileagePresenter.refresh();
    }

    /**
     * Each value is rounded to two decimals by formatting and parsing it back, so 12.3456 becomes
     * 12.35. The LinkedHashMap keeps list order. A repeated name keeps its first position but
     * takes the later value.
     */
    @Override
    public void showMileage(List<Mileage> mileageList, String timeInfo) {
        String[] titles;
        LinkedHashMap<String, Double> map;
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        // Fixing the separator to '.' keeps the formatted text readable by Double.parseDouble in
        // locales that write decimals with a comma.
        dfs.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(dfs);
        titles = new String[]{getString(R.string.str_mile)};
        map = new LinkedHashMap<String, Double>();
        Double dis;
        for (Mileage mileage : mileageList) {
            dis = Double.parseDouble(decimalFormat.format(mileage.getMil()));
            map.put(mileage.getFullname(), dis);
        }
        timeText.setText(timeInfo);
        chartView.setValue(titles, timeInfo, map);
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        inflateBottomView(R.layout.act_mileage_chart);
        // The presenter is created here because initViews calls load on it; initPresenters is
        // therefore left empty.
        mileagePresenter = new MileagePresenter(this, this);
    }

    @Override
    public void initViews() {
        getBackTitleButton();
        showFunctionTitle(getString(R.string.str_mile_total));
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_refreshime);
        Bitmap gBit = toGrayscale(bm);

        Drawable drawable = toDrawable(gBit, this);
        Button refreshButton = getCarNumButton();
        refreshButton.setBackgroundDrawable(drawable);
        chartView = this.findViewById(R.id.test);
        timeText = findViewById(R.id.tv_chart_time);
        String[] titles = new String[]{getString(R.string.str_mile)};
        LinkedHashMap<String, Double> map = new LinkedHashMap<String, Double>();
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the + 1. Month and day are not zero-padded, so
        // single-digit values show one digit.
        String time = calendar.get(Calendar.YEAR) + "-"
                + (calendar.get(Calendar.MONTH) + 1) + "-"
                + calendar.get(Calendar.DATE);
        // An empty series draws the frame before the presenter's data arrives.
        chartView.setValue(titles, time, map);
        timeText.setText(time);
        mileagePresenter.load(time);
    }

    @Override
    public void initPresenters() {
    }
}
