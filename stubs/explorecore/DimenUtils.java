// Stand-in for the maker's explore library (renamed package), which is not served.
package explorecore;

import android.content.Context;

public final class DimenUtils {
    private DimenUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
