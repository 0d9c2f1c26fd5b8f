/*
 * Holds four integer padding values (left, top, right and bottom) and makes them Parcelable.
 * writeToParcel and the Parcel constructor use the same fixed order of four ints, and subclasses
 * reuse both through super so they share that layout.
 */
package app.padding;

import android.os.Parcel;
import android.os.Parcelable;

public class Padding implements Parcelable {
    protected int paddingLeft;
    protected int paddingTop;
    protected int paddingRight;
    protected int paddingBottom;

    public static final Creator<app.padding.Padding> CREATOR = new Creator<app.padding.Padding>() {
        @Override
        public app.padding.Padding createFromParcel(Parcel source) {
            return new app.padding.Padding(source);
        }

        @Override
        public app.padding.Padding[] newArray(int size) {
            return new app.padding.Padding[size];
        }
    };

    /**
     * Reads in the exact order that writeToParcel writes; reordering either side swaps the sides
     * on the receiving end.
     */
    protected Padding(Parcel in) {
        this.paddingLeft = in.readInt();
        this.paddingTop = in.readInt();
        this.paddingRight = in.readInt();
        this.paddingBottom = in.readInt();
    }

    public Padding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    /**
     * Leaves all four sides at zero so that subclasses can set them.
     */
    public Padding() {
    }

    /**
     * Builds a plain Padding from the getters, so copying a subclass instance yields the base type
     * with the same four values.
     */
    public app.padding.Padding copy() {
        return new app.padding.Padding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.paddingLeft);
        dest.writeInt(this.paddingTop);
        dest.writeInt(this.paddingRight);
        dest.writeInt(this.paddingBottom);
    }

    public int getPaddingLeft() {
        return this.paddingLeft;
    }

    public int getPaddingTop() {
        return this.paddingTop;
    }

    public int getPaddingRight() {
        return this.paddingRight;
    }

    public int getPaddingBottom() {
        return this.paddingBottom;
    }
}
