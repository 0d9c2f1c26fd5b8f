// Stand-in for the maker's explore library (renamed package), which is not served: the typeface
// the explore pages draw their texts in; the system default until the app sets one.
package explorekit;

import android.graphics.Typeface;

public class ExploreFont {
    private static final ExploreFont INSTANCE = new ExploreFont();
    private Typeface typeface;

    public static ExploreFont getInstance() {
        return INSTANCE;
    }

    public Typeface getTypeface() {
        return typeface != null ? typeface : Typeface.DEFAULT;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
