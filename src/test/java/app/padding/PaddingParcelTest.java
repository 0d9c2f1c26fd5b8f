/*
 * Writes paddings to a Parcel and reads them back through their CREATORs, comparing the four sides
 * in left, top, right, bottom order. values() collects the sides in that order, so a mismatch
 * shows up as a difference between array strings.
 */
package app.padding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaddingParcelTest {

    private static int[] values(Padding p) {
        return new int[]{p.getPaddingLeft(), p.getPaddingTop(), p.getPaddingRight(), p.getPaddingBottom()};
    }

    @Test
    public void parcelKeepsLeftTopRightBottomOrder() {
        Parcel parcel = Parcel.obtain();
        new Padding(1, 2, 3, 4).writeToParcel(parcel, 0);
        // Writing leaves the position at the end, and rewinding to 0 lets the creator read from
        // the first value.
        parcel.setDataPosition(0);
        assertEquals("[1, 2, 3, 4]", java.util.Arrays.toString(values(Padding.CREATOR.createFromParcel(parcel))));
        parcel.recycle();
    }

    @Test
    public void defaultPaddingReadsBackAsItselfWithItsStoredValues() {
        DefaultPadding padding = new DefaultPadding();
        // Only the top is changed, so the round trip must keep 40 there along with the other three
        // sides as they were.
        padding.paddingTop = 40;
        Parcel parcel = Parcel.obtain();
        padding.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        DefaultPadding back = DefaultPadding.CREATOR.createFromParcel(parcel);
        // Recycling returns the Parcel to the pool once the object has been read.
        parcel.recycle();
        assertEquals(java.util.Arrays.toString(values(padding)), java.util.Arrays.toString(values(back)));
        assertEquals(40, back.getPaddingTop());
        // copy() is always a plain Padding
        assertTrue(back.copy().getClass() == Padding.class);
    }
}
