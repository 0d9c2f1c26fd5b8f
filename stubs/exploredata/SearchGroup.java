// Stand-in for the maker's explore library (renamed package), which is not served: one titled
// group of chips on the search page.
package exploredata;

import java.util.Arrays;
import java.util.List;

public class SearchGroup {
    private final int titleRes;
    private final List<SearchItemConfig> items;

    public SearchGroup(int titleRes, SearchItemConfig[] items) {
        this.titleRes = titleRes;
        this.items = Arrays.asList(items);
    }

    public int getTitleRes() {
        return titleRes;
    }

    public List<SearchItemConfig> getItems() {
        return items;
    }
}
