// Stand-in for MPAndroidChart's PieChart (com.github.PhilJay:MPAndroidChart): slices in proportion
// to their values, each with its formatted value and its label.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

public class PieChart extends Chart<PieData> {

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getData() == null || getData().getDataSets().isEmpty()) {
            return;
        }
        PieDataSet set = getData().getDataSets().get(0);
        float total = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += set.getEntryForIndex(i).getValue();
        }
        if (total <= 0) {
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float start = 270;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float value = set.getEntryForIndex(i).getValue();
            float sweep = 360 * value / total;
            paint.setColor(set.getColor(i));
            // Slices are drawn whole, with no centre hole or legend, unlike MPAndroidChart's
            // PieChart, which draws both by default.
            canvas.drawArc(oval, start, sweep, true, paint);
            double middle = Math.toRadians(start + sweep / 2);
            float x = cx + (float) Math.cos(middle) * radius * 0.6f;
            float y = cy + (float) Math.sin(middle) * radius * 0.6f;
            canvas.drawText(set.getValueFormatter().getFormattedValue(value), x, y, textPaint);
            if (set.getEntryForIndex(i).getLabel() != null) {
                canvas.drawText(set.getEntryForIndex(i).getLabel(), x, y + textPaint.getTextSize() * 1.2f, textPaint);
            }
            start += sweep;
        }
    }
}
