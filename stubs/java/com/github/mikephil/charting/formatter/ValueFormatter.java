// Stand-in for MPAndroidChart's ValueFormatter (com.github.PhilJay:MPAndroidChart 3.1), a library
// that no registry serves: turns a chart value into the text drawn beside it.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
