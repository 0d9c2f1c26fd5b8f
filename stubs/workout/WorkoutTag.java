// Stand-in for the maker's explore library (renamed package), which is not served: the label a
// workout's explore row shows beside it (e.g. "NEW"), read from the "label" of its explore data.
package workout;

import android.content.Context;

import java.io.Serializable;

public final class WorkoutTag implements Serializable {
    private final String text;

    public WorkoutTag(String text) {
        this.text = text;
    }

    public String getText(Context context) {
        return text;
    }
}
