// Stand-in for MPAndroidChart's pooled view job (not served), renamed package: a job that puts an
// x value at the chart's left edge. Jobs are taken from a pool and given back after use.
package d6;

import android.view.View;

import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;

public class a_2 implements Runnable {
    private static final ArrayList<a_2> POOL = new ArrayList<>();
    private LineChart chart;
    private float x;

    /** A job for the chart view given, from the pool when one is free. */
    public static a_2 b(LineChart.Viewport viewport, float x, float y, LineChart.Viewport transformer, View view) {
        a_2 job = POOL.isEmpty() ? new a_2() : POOL.remove(POOL.size() - 1);
        job.chart = view instanceof LineChart ? (LineChart) view : null;
        job.x = x;
        return job;
    }

    /** Gives a job back to the pool. */
    public static void c(a_2 job) {
        job.chart = null;
        POOL.add(job);
    }

    @Override
    public void run() {
        if (chart != null) chart.W(x);
    }
}
