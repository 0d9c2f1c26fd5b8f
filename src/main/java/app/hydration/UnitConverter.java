/*
 * Converts between millilitres and US fluid ounces at 29.5735296 ml per ounce, truncating toward
 * zero, and appends unit labels for display. The preset methods pin eight paired amounts so that a
 * converted preset maps back exactly.
 */
package app.hydration;

import android.content.Context;

import com.evvavo.shap.for_.you.R;

import kotlin.jvm.internal.Intrinsics;

public final class UnitConverter {
    public static final String withOzLabel(Context context, String value) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(value, "value");
        return value + " " + context.getString(R.string.str_ounce);
    }

    private static final int mlToOzRaw(int ml) {
        return (int) (ml / 29.5735296d);
    }

    private static final int ozToMlRaw(int oz) {
        return (int) (oz * 29.5735296d);
    }

    public static final int mlToOz(int ml) {
        return mlToOzRaw(ml);
    }

    /**
     * Raw conversion would turn 10 oz into 295 ml, so the table restores 300. The keys include
     * AppConfig's ounce presets; any other value falls back to ozToMlRaw.
     */
    public static final int ozPresetToMl(int oz) {
        return switch (oz) {
            case 1 -> 50;
            case 3 -> 100;
            case 6 -> 200;
            case 10 -> 300;
            case 16 -> 500;
            case 33 -> 1000;
            case 67 -> 2000;
            case 169 -> 5000;
            default -> ozToMlRaw(oz);
        };
    }

    /**
     * Each case gives the same result as raw truncation, e.g. 2000 / 29.57 = 67.6 → 67, and is the
     * exact inverse of ozPresetToMl.
     */
    public static final int mlToOzPreset(int ml) {
        return switch (ml) {
            case 50 -> 1;
            case 100 -> 3;
            case 200 -> 6;
            case 300 -> 10;
            case 500 -> 16;
            case 1000 -> 33;
            case 2000 -> 67;
            case 5000 -> 169;
            default -> mlToOzRaw(ml);
        };
    }

    public static final String withMlLabel(Context context, String value) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(value, "value");
        return value + " " + context.getString(R.string.str_ml);
    }
}
