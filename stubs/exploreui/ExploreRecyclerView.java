// Stand-in for the maker's explore library (renamed package), which is not served: the list that
// holds the explore modules.
package exploreui;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public class ExploreRecyclerView extends RecyclerView {
    public ExploreRecyclerView(Context context) {
        super(context);
    }
}
