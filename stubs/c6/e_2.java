// Stand-in for MPAndroidChart's line data set interface (not served), renamed package.
package c6;

import y5.j_2;

public interface e_2 {
    /** The entry at an index. */
    j_2 A(int index);

    /** The number of entries. */
    int b0();
}
