// Stand-in for MPAndroidChart's line data (not served), renamed package: the data sets, in order.
package y5;

import java.util.ArrayList;
import java.util.List;

public class k_2 {
    public final List<l_2> sets = new ArrayList<>();

    public void a(l_2 set) {
        sets.add(set);
    }

    public l_2 e(int index) {
        return sets.get(index);
    }
}
