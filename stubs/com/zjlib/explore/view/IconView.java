// Stand-in for the maker's explore library view (not served): a workout's small icon, drawn like
// CoverView (rounded picture loaded with Glide, a placeholder colour until it comes).
package com.zjlib.explore.view;

import android.content.Context;
import android.util.AttributeSet;

public class IconView extends CoverView {

    public IconView(Context context) {
        super(context);
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
