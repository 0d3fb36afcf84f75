// Stand-in for MPAndroidChart's BarData (com.github.PhilJay:MPAndroidChart): series of bars.
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {

    public BarData(BarDataSet... dataSets) {
        super(dataSets);
    }
}
