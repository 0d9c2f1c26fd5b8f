/*
 * A Padding whose no-argument constructor takes its four sides from PaddingDefaults. Its own
 * CREATOR rebuilds it from a Parcel as a DefaultPadding, so the subclass type survives parceling.
 */
package app.padding;

import android.os.Parcel;

import app.config.PaddingDefaults;

public class DefaultPadding extends app.padding.Padding {

    public static final Creator<app.padding.DefaultPadding> CREATOR = new Creator<app.padding.DefaultPadding>() {
        @Override
        public app.padding.DefaultPadding createFromParcel(Parcel source) {
            return new app.padding.DefaultPadding(source);
        }

        @Override
        public app.padding.DefaultPadding[] newArray(int size) {
            return new app.padding.DefaultPadding[size];
        }
    };

    /**
     * The defaults are read when the object is built, so each instance holds the values current at
     * that moment.
     */
    public DefaultPadding() {
        paddingLeft = PaddingDefaults.left;
        paddingTop = PaddingDefaults.top;
        paddingRight = PaddingDefaults.right;
        paddingBottom = PaddingDefaults.bottom;
    }

    /**
     * Restores the stored sides instead of the defaults, using the base class's parcel layout.
     */
    protected DefaultPadding(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
