// The app's chart pieces (app.chart, not in the first commit), written with the chart stand-in:
// a month marker of the x axis: its x value, label and colours.
package app.chart;

public class CycleMarkerEntry {
    public final int x;
    public String label = "";
    public int lineColor;
    public int textColor;

    public CycleMarkerEntry(int x) {
        this.x = x;
    }

    public void setLabel(String label) { this.label = label; }

    public void setLineColor(int color) { lineColor = color; }

    public void setTextColor(int color) { textColor = color; }
}
