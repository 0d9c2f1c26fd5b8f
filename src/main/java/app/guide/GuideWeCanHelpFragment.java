/*
 * Shows the "we can help" step of the new-user guide and advances when its button is tapped.
 * setupListeners enables the button, picks the icon image for the user's gender and starts a 500
 * ms fade-in of the background. When that fade ends, and only if the fragment is still added and
 * visible, it reveals the icon and plays a rotation and three fades one after another. Languages
 * other than English get a different title font. Views are looked up through viewCache, which
 * onDestroyView empties.
 */
package app.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.ViewIds;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.NewGuideActivity;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import app.prefs.UserPrefs;
import app.prefs.WorkoutUtils;

import app.language.LocaleUtils;
import analytics.Analytics;

/**
 * "We can help" step of the new-user guide; its button moves on to the next step.
 */
public final class GuideWeCanHelpFragment extends BaseGuideFragment {

    /**
     * Companion that exposes TAG through getTag, in the same shape as the other guide fragments.
     */
    public static final Companion Companion = new Companion(null);
    private static final String TAG = "GuideWeCanHelpFragment";

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_guide_we_can_help;
    }

    @Override
    public void initViews() {
        // no-op
    }

    @Override
    public void setupListeners() {
        // This step always enables the next button; there is nothing to select first.
        updateNextButton();

        ImageView helpImage;
        int imageRes;
        // The gender check chooses only the image resource, and the target view is the same in
        // both branches.
        if (WorkoutUtils.isGenderMale(getContext())) {
            helpImage = (ImageView) findCachedView(ViewIds.iv_help_icon);
            imageRes = 2131231435;
        } else {
            helpImage = (ImageView) findCachedView(ViewIds.iv_help_icon);
            imageRes = 2131231248;
        }
        helpImage.setImageResource(imageRes);

        ((TextView) findCachedView(ViewIds.btn_next))
                .setOnClickListener(v -> onHelpClicked(this, v));

        // AnimatorSet.setDuration gives each of the four children 500 ms, so when they are played
        // in sequence the reveal lasts 4 × 500 = 2000 ms.
        AnimatorSet rotateSet = new AnimatorSet();
        rotateSet.setDuration(500L);

        // Fades the background image from invisible to fully opaque; the rest of the animation
        // waits for it to end.
        ObjectAnimator flipIn = ObjectAnimator.ofFloat(
                (ImageView) findCachedView(ViewIds.iv_help_bg),
                "alpha", 0f, 1f
        );
        // Turns the icon half a circle, from 0 to 180 degrees.
        ObjectAnimator rotate = ObjectAnimator.ofFloat(
                (ImageView) findCachedView(ViewIds.iv_help_icon),
                "rotation", 0f, 180f
        );
        ObjectAnimator titleFade = ObjectAnimator.ofFloat(
                (TextView) findCachedView(ViewIds.tv_help_title),
                "alpha", 0f, 1f
        );
        ObjectAnimator subTitleFade = ObjectAnimator.ofFloat(
                (TextView) findCachedView(ViewIds.tv_help_subtitle),
                "alpha", 0f, 1f
        );
        ObjectAnimator buttonFade = ObjectAnimator.ofFloat(
                (TextView) findCachedView(ViewIds.btn_next),
                "alpha", 0f, 1f
        );

        flipIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Nothing below runs unless isAdded() holds, and that includes removing this listener.
                if (!isAdded()) {
                    return;
                }

                // A fragment that is still added but not visible skips the reveal, and the
                // listener is still removed afterwards.
                if (isVisible()) {
                    ((ImageView) findCachedView(ViewIds.iv_help_icon)).setVisibility(View.VISIBLE);
                    // Sequence order: icon rotation, title, subtitle, then button.
                    rotateSet.playSequentially(rotate, titleFade, subTitleFade, buttonFade);
                    rotateSet.start();
                }

                // Removing the listener keeps the reveal from running again if flipIn is
                // restarted.
                flipIn.removeListener(this);
            }
        });

        flipIn.setDuration(500L);
        flipIn.start();

        // Languages other than English use a different title font.
        Locale currentLocale = LocaleUtils.getCurrentLocale();
        // The language is lowercased, though equalsIgnoreCase below would match any case anyway.
        String lang = currentLocale.getLanguage().toLowerCase();

        if (!"en".equalsIgnoreCase(lang)) {
            TextView tvTitle = (TextView) findCachedView(ViewIds.tv_help_title);
            Typeface customFont = androidx.core.content.res.ResourcesCompat.getFont(getContext(), 2131296258);
            tvTitle.setTypeface(customFont);
        }
    }

    /**
     * The event name depends on a boolean stored under HelpGuideFragment's tag, which is read as
     * true when absent. True logs "newguide1_help" and false logs "newguide2_help", each with an
     * empty value, before advancing.
     */
    private static void onHelpClicked(GuideWeCanHelpFragment fragment, View view) {
        // The event name depends on the flag stored under the help guide's tag.
        String label = UserPrefs.getBoolean(
                fragment.getContext(),
                HelpGuideFragment.Companion.getTag(),
                true
        ) ? "newguide1_help" : "newguide2_help";

        Analytics.logEvent(fragment.getContext(), label, "");

        NewGuideActivity activity = fragment.getGuideActivity();
        if (activity != null) {
            activity.goNext();
        }
    }

    /**
     * Both branches use the same button and differ only in the gender-specific background.
     */
    private void updateNextButton() {
        int bgRes;
        TextView nextButton;

        if (WorkoutUtils.isGenderMale(getContext())) {
            nextButton = (TextView) findCachedView(ViewIds.btn_next);
            bgRes = R.drawable.select_next_bg_blue;
        } else {
            nextButton = (TextView) findCachedView(ViewIds.btn_next);
            bgRes = R.drawable.select_next_bg_pink;
        }

        nextButton.setBackgroundResource(bgRes);
        ((TextView) findCachedView(ViewIds.btn_next)).setEnabled(true);
    }

    /**
     * Clearing after super.onDestroyView means a recreated view is looked up again instead of
     * being served from the cache.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // findCachedView returns cached entries without asking getView() again, so views from the old
        // hierarchy must not survive this point.
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public final String getTag() {
            return TAG;
        }
    }

    /**
     * Views already looked up, by id.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    /**
     * Resolves a view lazily and caches it in viewCache.
     */
    public View findCachedView(int resId) {
        // Cached hits are returned as they are. Misses search getView() and cache only views that
        // are found. With no root view the result is null.
        View cachedView = viewCache.get(resId);

        if (cachedView == null) {
            View searchRoot = getView();
            if (searchRoot != null) {
                View found = searchRoot.findViewById(resId);
                if (found != null) {
                    viewCache.put(resId, found);
                }
                return found;
            }
            return null;
        }

        return cachedView;
    }
}
