// Stand-in for MPAndroidChart's y axis (not served), renamed package: which side it belongs to and
// where its labels go.
package x5;

public class j_2 extends AxisBase {
    public enum a_2 { LEFT, RIGHT }

    public enum b_2 { OUTSIDE_CHART, INSIDE_CHART }

    public b_2 position = b_2.OUTSIDE_CHART;
    public boolean drawTopLabel = true;

    public void l0(b_2 position) {
        this.position = position;
    }

    /** Whether the label of the top grid line is drawn. */
    public void k0(boolean draw) {
        drawTopLabel = draw;
    }
}
