/*
 * Callback contract for filling a text view, an image view and a second text view.
 */
package app.explore.adapters;

import android.widget.ImageView;
import android.widget.TextView;

public interface ThreeViewBinder {
    void bind(TextView textView, ImageView imageView, TextView textView2);
}
