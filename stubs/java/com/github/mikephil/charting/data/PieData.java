// Stand-in for MPAndroidChart's PieData (com.github.PhilJay:MPAndroidChart): one series of slices.
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {

    public PieData(PieDataSet dataSet) {
        super(dataSet);
    }
}
