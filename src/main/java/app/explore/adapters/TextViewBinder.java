/*
 * Callback contract for filling two text views and one further view.
 */
package app.explore.adapters;

import android.view.View;
import android.widget.TextView;

public interface TextViewBinder {
    void bind(TextView textView, TextView textView2, View view);
}
