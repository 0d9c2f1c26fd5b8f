// Stand-in for MPAndroidChart's value formatter (not served), renamed package: an axis value's label.
package z5;

public abstract class e_2 {
    public abstract String d(float value);
}
