// Stand-in for MPAndroidChart's limit line (not served), renamed package: a horizontal line at one
// value of the axis, solid or dashed.
package x5;

import android.graphics.Color;

public class g_2 {
    public final float value;
    public int color = Color.RED;
    public float widthDp = 1f;
    public float[] dash;

    public g_2(float value) {
        this.value = value;
    }

    /** Draws the line solid. */
    public void l() {
        dash = null;
    }

    public void u(int color) {
        this.color = color;
    }

    public void v(float widthDp) {
        this.widthDp = widthDp;
    }

    /** Dashes the line: pixels drawn, pixels left out, and the phase. */
    public void m(float lineLength, float spaceLength, float phase) {
        dash = new float[] {lineLength, spaceLength, phase};
    }
}
