/*
 * Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.BarChart (not on Maven
 * Central): a view that draws one bar per entry on an x/y grid. Only the members the app calls.
 * Scaling stays off, and without zoom a drag has nothing to move, so the touch flags are kept only.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends View {

    /**
     * Neither the description nor the legend is ever drawn here, even when enabled, unlike the
     * library chart, which draws both by default.
     */
    public Description description = new Description();
    public Legend legend = new Legend();
    public XAxis xAxis = new XAxis();
    public YAxis axisLeft = new YAxis();
    public YAxis axisRight = new YAxis();
    public BarData data;
    public int maxVisibleValueCount = 100;
    public boolean pinchZoom, drawBarShadow, drawGridBackground, fitBars;
    public boolean scaleEnabled = true, touchEnabled = true, dragEnabled = true;
    /** Share of each bar's height drawn; animateY runs it from 0 to 1. */
    public float phaseY = 1f;

    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float density;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * density);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setMaxVisibleValueCount(int count) {
        this.maxVisibleValueCount = count;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    /** Widens the x range by half a bar on each side so the outer bars are drawn whole. */
    public void setFitBars(boolean enabled) {
        this.fitBars = enabled;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = axisLeft.enabled ? 36 * density : 8 * density;
        // The right axis only takes room here; its labels are never drawn, unlike in the library.
        float right = getWidth() - (axisRight.enabled ? 36 * density : 8 * density);
        float top = 8 * density;
        float bottom = getHeight() - 18 * density;
        paint.setColor(Color.GRAY);
        if (data == null || data.dataSets.isEmpty() || data.dataSets.get(0).getEntries().isEmpty()) {
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = 0, yMax = 0;
        for (IBarDataSet set : data.dataSets) {
            for (BarEntry e : set.getEntries()) {
                xMin = Math.min(xMin, e.x);
                xMax = Math.max(xMax, e.x);
                yMin = Math.min(yMin, e.y);
                yMax = Math.max(yMax, e.y);
            }
        }
        float firstX = xMin, lastX = xMax;
        if (fitBars) {
            xMin -= data.barWidth / 2;
            xMax += data.barWidth / 2;
        }
        if (xMax == xMin) {
            xMin -= 1;
            xMax += 1;
        }
        if (yMax == yMin) {
            yMax = yMin + 1;
        }
        float sx = (right - left) / (xMax - xMin);
        float sy = (bottom - top) / (yMax - yMin);

        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        paint.setTextAlign(Paint.Align.RIGHT);
        int yLabels = Math.max(2, axisLeft.labelCount);
        for (int i = 0; i < yLabels; i++) {
            float value = yMin + (yMax - yMin) * i / (yLabels - 1);
            float y = bottom - (value - yMin) * sy;
            if (axisLeft.drawGridLines) {
                paint.setColor(Color.rgb(221, 221, 221));
                canvas.drawLine(left, y, right, y, paint);
            }
            if (axisLeft.enabled) {
                paint.setColor(Color.GRAY);
                canvas.drawText(label(value), left - 4 * density, y + 4 * density, paint);
            }
        }
        if (xAxis.enabled) {
            paint.setColor(Color.GRAY);
            canvas.drawLine(left, bottom, right, bottom, paint);
            paint.setTextAlign(Paint.Align.CENTER);
            int xLabels = Math.max(1, xAxis.labelCount);
            for (int i = 0; i < xLabels; i++) {
                float value = xLabels == 1 ? firstX : firstX + (lastX - firstX) * i / (xLabels - 1);
                float x = left + (value - xMin) * sx;
                if (xAxis.drawGridLines) {
                    paint.setColor(Color.rgb(221, 221, 221));
                    canvas.drawLine(x, top, x, bottom, paint);
                    paint.setColor(Color.GRAY);
                }
                canvas.drawText(label(value), x, bottom + 13 * density, paint);
            }
        }
        float zero = bottom - (0 - yMin) * sy;
        for (IBarDataSet set : data.dataSets) {
            int count = set.getEntries().size();
            for (int i = 0; i < count; i++) {
                BarEntry e = set.getEntries().get(i);
                float barLeft = left + (e.x - data.barWidth / 2 - xMin) * sx;
                float barRight = left + (e.x + data.barWidth / 2 - xMin) * sx;
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(barLeft, top, barRight, bottom, paint);
                }
                float barTop = zero - e.y * phaseY * sy;
                paint.setColor(set.getColor(i));
                canvas.drawRect(barLeft, Math.min(barTop, zero), barRight, Math.max(barTop, zero), paint);
                // Values show when this one set has no more entries than maxVisibleValueCount; the
                // library counts the entries of all sets and needs strictly fewer.
                if (set.isDrawValuesEnabled() && count <= maxVisibleValueCount) {
                    paint.setColor(Color.DKGRAY);
                    canvas.drawText(label(e.y), (barLeft + barRight) / 2, Math.min(barTop, zero) - 2 * density, paint);
                }
            }
        }
    }

    public static String label(float value) {
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.format("%.1f", value);
    }
}
