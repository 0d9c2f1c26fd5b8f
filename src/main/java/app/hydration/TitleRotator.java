/*
 * Supplies varying text and art for a hydration card. nextTitle walks a persisted counter through
 * nine string resources in a fixed order, and iconResId picks one of five icons at random on each
 * call. The two methods share no state.
 */
package app.hydration;

import android.content.Context;

import com.evvavo.shap.for_.you.R;

import app.prefs.UserPrefs;

import app.random.AbstractRandom;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class TitleRotator {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final String nextTitle(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");

            // The counter lives in UserPrefs under pi_wwditi and starts from 0 when absent, so the
            // first call shows position 1. After 9 it wraps to 1: a stored 9 becomes 10 and then
            // 1.
            int nextInt = UserPrefs.getInt2(context, "pi_wwditi", 0) + 1;
            if (nextInt > 9) {
                nextInt = 1;
            }
            // Saved before the lookup, so each call advances the sequence even if the caller
            // ignores the result.
            UserPrefs.saveInt(context, "pi_wwditi", nextInt);

            // Position 1 has no case below and uses this default.
            int titleResId = R.string.str_ceshi;
            switch (nextInt) {
                case 2:
                    titleResId = R.string.str_huangmai;
                    break;
                case 3:
                    titleResId = R.string.str_baihui;
                    break;
                case 4:
                    titleResId = R.string.str_fengchi;
                    break;
                case 5:
                    titleResId = R.string.str_tianshu;
                    break;
                case 6:
                    titleResId = R.string.str_taiyang;
                    break;
                case 7:
                    titleResId = R.string.str_chize;
                    break;
                case 8:
                    titleResId = R.string.str_quze;
                    break;
                case 9:
                    titleResId = R.string.str_chengjin;
                    break;
            }

            String title = context.getResources().getString(titleResId);
            Intrinsics.checkNotNullExpressionValue(title, "context.resources.getString(titleResId)");
            return title;
        }

        public final int iconResId(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");

            // Values 1–4 pick their own icon; any other value from nextIntRange falls through to
            // icon 5.
            int type = AbstractRandom.Default.nextIntRange(1, 6);
            return switch (type) {
                case 1 -> R.mipmap.home_hydration_icon_1;
                case 2 -> R.mipmap.home_hydration_icon_2;
                case 3 -> R.mipmap.home_hydration_icon_3;
                case 4 -> R.mipmap.home_hydration_icon_4;
                default -> R.mipmap.home_hydration_icon_5;
            };
        }
    }
}
