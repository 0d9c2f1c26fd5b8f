// Stand-in for MPAndroidChart (the chart library, not served), under the renamed package the app
// imports: what every chart part has (shown or not, text colour, size and typeface, label offset).
package x5;

import android.graphics.Color;
import android.graphics.Typeface;

public class ComponentBase {
    public boolean enabled = true;
    public int textColor = Color.DKGRAY;
    public float textSizeSp = 10f;
    public Typeface typeface = Typeface.DEFAULT;
    public float xOffsetDp = 5f;

    public void g(boolean enabled) {
        this.enabled = enabled;
    }

    public void h(int color) {
        textColor = color;
    }

    public void i(float sizeSp) {
        textSizeSp = sizeSp;
    }

    public void j(Typeface typeface) {
        this.typeface = typeface;
    }

    public void k(float offsetDp) {
        xOffsetDp = offsetDp;
    }
}
