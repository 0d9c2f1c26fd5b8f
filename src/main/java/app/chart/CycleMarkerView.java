// The app's chart pieces (app.chart, not in the first commit), written with the chart stand-in:
// the bubble over a highlighted weight point, showing its value (layout with a text view
// cycle_marker_text).
package app.chart;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.evvavo.shap.for_.you.R;
import com.github.mikephil.charting.charts.LineChart;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CycleMarkerView extends LineChart.MarkerView {
    private final TextView text;

    public CycleMarkerView(Context context, int layoutRes) {
        super(context);
        LayoutInflater.from(context).inflate(layoutRes, this, true);
        text = findViewById(R.id.cycle_marker_text);
    }

    @Override
    public void refreshContent(y5.j_2 entry) {
        text.setText(new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(entry.y));
    }
}
