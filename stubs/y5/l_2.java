// Stand-in for MPAndroidChart's line data set (not served), renamed package: the points of one
// line and how it is drawn (colour, width, curve, circles, values, fill under it, shown or not).
package y5;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.List;

public class l_2 implements c6.e_2 {
    public enum a_2 { LINEAR, CUBIC_BEZIER }

    public final List<j_2> entries;
    public final String label;
    public a_2 mode = a_2.LINEAR;
    public int color = Color.BLUE;
    public float lineWidthDp = 1f;
    public float circleRadiusDp = 4f;
    public float holeRadiusDp = 2f;
    public boolean drawHole = true;
    public int circleColor = Color.BLUE;
    public boolean drawCircles = true;
    public boolean drawValues = true;
    public int valueTextColor = Color.BLACK;
    public float valueTextSizeSp = 9f;
    public int highlightColor = Color.GRAY;
    public boolean drawHighlight = true;
    public boolean drawFilled;
    public Drawable fillDrawable;
    public boolean visible = true;

    /**
     * A null list is kept as null in this stub, so A and b0 then throw; MPAndroidChart's data set
     * puts an empty list in its place instead.
     */
    public l_2(List<j_2> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    @Override
    public j_2 A(int index) {
        return entries.get(index);
    }

    @Override
    public int b0() {
        return entries.size();
    }

    public void L0(a_2 mode) { this.mode = mode; }

    public void n0(int color) { this.color = color; }

    public void F0(float widthDp) { lineWidthDp = widthDp; }

    public void C0(float radiusDp) { circleRadiusDp = radiusDp; }

    public void I0(float radiusDp) { holeRadiusDp = radiusDp; }

    public void J0(boolean draw) { drawHole = draw; }

    public void H0(int color) { circleColor = color; }

    public void K0(boolean draw) { drawCircles = draw; }

    public void o0(boolean draw) { drawValues = draw; }

    public void q0(int color) { valueTextColor = color; }

    public void r0(float sizeSp) { valueTextSizeSp = sizeSp; }

    public void y0(int color) { highlightColor = color; }

    public void z0(boolean draw) { drawHighlight = draw; }

    public void D0(boolean filled) { drawFilled = filled; }

    public void E0(Drawable drawable) { fillDrawable = drawable; }

    public void p0(boolean visible) { this.visible = visible; }
}
