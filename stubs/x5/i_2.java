// Stand-in for MPAndroidChart's x axis (not served), renamed package: where its labels go.
package x5;

public class i_2 extends AxisBase {
    public enum a_2 { TOP, BOTTOM, BOTH_SIDED }

    public a_2 position = a_2.BOTTOM;

    public void Y(a_2 position) {
        this.position = position;
    }
}
