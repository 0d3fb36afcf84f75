// Stand-in for MPAndroidChart's BarChart (com.github.PhilJay:MPAndroidChart): bars side by side,
// scaled to the highest value, each with its formatted value above it and its series' label below.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;

public class BarChart extends Chart<BarData> {

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getData() == null) {
            return;
        }
        int count = 0;
        float max = 0;
        for (BarDataSet set : getData().getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                max = Math.max(max, set.getEntryForIndex(i).getY());
                count++;
            }
        }
        if (count == 0 || max <= 0) {
            return;
        }
        float slot = getWidth() / (float) count;
        float top = textPaint.getTextSize() * 1.5f;
        // The bottom line holds each series' label under its first bar, in place of a legend.
        float bottom = getHeight() - top;
        float height = bottom - top;
        int bar = 0;
        for (BarDataSet set : getData().getDataSets()) {
            if (set.getLabel() != null) {
                canvas.drawText(set.getLabel(), slot * bar + slot / 2, getHeight() - top / 3, textPaint);
            }
            for (int i = 0; i < set.getEntryCount(); i++, bar++) {
                float value = set.getEntryForIndex(i).getY();
                float barTop = bottom - height * Math.max(value, 0) / max;
                paint.setColor(set.getColor(i));
                canvas.drawRect(slot * bar + slot * 0.15f, barTop, slot * (bar + 1) - slot * 0.15f, bottom, paint);
                canvas.drawText(set.getValueFormatter().getFormattedValue(value), slot * bar + slot / 2, barTop - top / 3, textPaint);
            }
        }
    }
}
