// Stand-in for MPAndroidChart (not served), renamed package: an axis (range, grid and axis line,
// label formatter, limit lines). An unset minimum or maximum follows the data.
package x5;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import z5.e_2;

public class AxisBase extends ComponentBase {
    public e_2 formatter;
    public boolean drawAxisLine = true;
    public boolean drawGridLines = true;
    public int axisLineColor = Color.GRAY;
    public float axisLineWidth = 1f;
    public int gridColor = Color.LTGRAY;
    public float gridLineWidth = 1f;
    public Float max;
    public Float min;
    public int labelCount = 6;
    public boolean limitLinesBehindData;
    public final List<g_2> limitLines = new ArrayList<>();

    /** The label text of a value: the formatter's, else the value with up to one decimal. */
    public String label(float value) {
        if (formatter != null) return formatter.d(value);
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.format("%.1f", value);
    }

    public void U(e_2 formatter) {
        this.formatter = formatter;
    }

    public void M(boolean draw) {
        drawAxisLine = draw;
    }

    public void N(boolean draw) {
        drawGridLines = draw;
    }

    public void I(int color) {
        axisLineColor = color;
    }

    public void P(float widthDp) {
        axisLineWidth = widthDp;
    }

    public void Q(int color) {
        gridColor = color;
    }

    public void J(float widthDp) {
        gridLineWidth = widthDp;
    }

    public void K(float max) {
        this.max = max;
    }

    public void L(float min) {
        this.min = min;
    }

    public void R(int count) {
        labelCount = count;
    }

    public void l(g_2 limitLine) {
        limitLines.add(limitLine);
    }

    public void H() {
        limitLines.clear();
    }

    public void O(boolean behind) {
        limitLinesBehindData = behind;
    }
}
