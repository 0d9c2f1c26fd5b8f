// Stand-in for the maker's explore library (renamed package), which is not served: in UI-test mode
// the explore data is loaded at once from the shipped file and the UI-test latch is released.
package explorecore;

import android.content.Context;

import explore.ExploreManager;

public final class UiTestUtils {
    private UiTestUtils() {
    }

    public static void prepare(Context context) {
        ExploreManager.setDataProvider(DataLoader.load(context.getApplicationContext()));
        if (ExploreManager.getUiTestLatch() != null) {
            ExploreManager.getUiTestLatch().countDown();
        }
    }
}
