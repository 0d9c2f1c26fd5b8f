// Stand-in for the maker's workout-process library (com.zjlib.workoutprocesslib), which is not
// served: the progress strip drawn behind the exercise page's pause button; it counts as
// ProgressLayout does.
package com.zjlib.workoutprocesslib.view;

import android.content.Context;
import android.util.AttributeSet;

public class BtnProgressLayout extends ProgressLayout {
    public BtnProgressLayout(Context context) {
        super(context);
    }

    public BtnProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
