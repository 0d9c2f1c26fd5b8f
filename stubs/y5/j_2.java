// Stand-in for MPAndroidChart's entry (not served), renamed package: one point (x, y).
package y5;

public class j_2 {
    public final float x;
    public final float y;

    public j_2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float f() {
        return x;
    }
}
