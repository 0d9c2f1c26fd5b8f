/*
 * Shows a height picker in the guide: a RulerView scrolls through centimetres or feet, and the
 * chosen value lives in currentValue together with unitType (0 for centimetres, 3 for feet and
 * inches). setupListeners reads the saved unit and height, then draws the unit buttons through
 * updateUnitSelection and the ruler through updateRuler, and wires the ruler, unit and next
 * listeners. As the ruler moves, its callback rounds feet to whole inches, stores the result with
 * setCurrentValue and shifts the value views with applyTranslations. In feet mode currentValue
 * holds feet as a fraction, and saveValue converts it back before writing to UserPrefs. Views are
 * looked up once and kept in viewCache until onDestroyView.
 */
package app.guide;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import analytics.Analytics;
import app.ids.ViewIds;
import app.prefs.UnitConverter2;
import app.prefs.UserPrefs;
import app.prefs.WorkoutUtils;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.NewGuideActivity;
import com.evvavo.shap.for_.you.views.RulerView;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class HeightGuideFragment extends BaseGuideFragment {

    private static final String TAG = "GuideHeightFragment";
    /**
     * Current unit. updateUnitSelection treats 0 as centimetres and any other value as feet, while
     * updateRuler uses its feet layout only for 3; it is loaded from UserPrefs in setupListeners
     * and changed only through updateUnitSelection.
     */
    private int unitType;
    /**
     * Height in the current unit: centimetres when unitType is 0, otherwise feet with inches as
     * twelfths, so 5 ft 9 in is held as 5.75.
     */
    private float currentValue;

    /**
     * Maps view ids to views found under getView(); getCachedView fills it lazily and
     * onDestroyView clears it, so no entry outlives the layout it came from.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_guide_your_height;
    }

    @Override
    public void initViews() {
    }

    /**
     * Gives the chosen unit button the gender-specific selected background and white text, greys
     * out the other, sets the unit label, and shows or hides the inch views; the new unit is
     * stored only at the end.
     */
    private final void updateUnitSelection(int unitType) {
        if (unitType == 0) {
            if (WorkoutUtils.isGenderMale(getContext())) {
                ((TextView) getCachedView(ViewIds.tv_unit_cm)).setBackgroundResource(R.drawable.global_bt_male_selected);
            } else {
                ((TextView) getCachedView(ViewIds.tv_unit_cm)).setBackgroundResource(R.drawable.global_bt_female_selected);
            }

            ((TextView) getCachedView(ViewIds.tv_unit_cm)).setTextColor(getResources().getColor(R.color.white));
            ((TextView) getCachedView(ViewIds.tv_unit_feet)).setBackgroundResource(R.drawable.bg_unselected_dark);
            ((TextView) getCachedView(ViewIds.tv_unit_feet)).setTextColor(getResources().getColor(R.color.main_color_1));

            // The label is lower-cased with the configuration locale so it matches the button
            // texts set in setupListeners.
            Locale locale = getResources().getConfiguration().locale;
            TextView txtUnit = (TextView) getCachedView(ViewIds.tv_unit);
            String string = getString(R.string.cm);
            String string2 = string.toLowerCase(locale);
            txtUnit.setText(string2);

            ((TextView) getCachedView(ViewIds.tv_value_inch)).setVisibility(View.GONE);
            ((TextView) getCachedView(ViewIds.tv_unit_inch)).setVisibility(View.GONE);
        } else {
            ((TextView) getCachedView(ViewIds.tv_unit_cm)).setBackgroundResource(R.drawable.bg_unselected_dark);
            ((TextView) getCachedView(ViewIds.tv_unit_cm)).setTextColor(getResources().getColor(R.color.main_color_1));

            if (WorkoutUtils.isGenderMale(getContext())) {
                ((TextView) getCachedView(ViewIds.tv_unit_feet)).setBackgroundResource(R.drawable.global_bt_male_selected);
            } else {
                ((TextView) getCachedView(ViewIds.tv_unit_feet)).setBackgroundResource(R.drawable.global_bt_female_selected);
            }

            ((TextView) getCachedView(ViewIds.tv_unit_feet)).setTextColor(getResources().getColor(R.color.white));

            Locale locale2 = getResources().getConfiguration().locale;
            TextView txtUnit2 = (TextView) getCachedView(ViewIds.tv_unit);
            String string3 = getString(R.string.unit_feet);
            String string4 = string3.toLowerCase(locale2);
            txtUnit2.setText(string4);

            ((TextView) getCachedView(ViewIds.tv_value_inch)).setVisibility(View.VISIBLE);
            // Only feet mode shows the inch value and its label; the centimetre branch hides both.
            TextView txtInches = (TextView) getCachedView(ViewIds.tv_unit_inch);
            // string resource "in"; the name is a Java keyword
            String string5 = getString(2131820885);
            String string6 = string5.toLowerCase(locale2);
            txtInches.setText(string6);

            ((TextView) getCachedView(ViewIds.tv_unit_inch)).setVisibility(View.VISIBLE);
        }

        // Stored last; onCmSelected and onFeetSelected compare unitType before calling here to
        // skip a click on the unit that is already selected.
        this.unitType = unitType;
    }

    /**
     * Sets the value label and the ruler range for a unit; in feet mode value is taken as inches
     * and divided by 12, so 69 gives the label 5 and a ruler position of 5.75, and any unit other
     * than 3 takes the centimetre layout.
     */
    private final void updateRuler(int unitType, float value) {
        if (unitType == 3) {
            ((TextView) getCachedView(ViewIds.tv_value)).setText(String.valueOf((int) (value / 12)));
            RulerView rulerView = (RulerView) getCachedView(ViewIds.rulerView);
            // Feet ruler spans 3.25 to 8.17 feet and steps by 0.083, close to one inch (1/12 of a
            // foot).
            rulerView.setRange(value / 12, 3.25f, 8.17f, 0.083f, 12, 3.25f, 8.17f);

            TextView txtUnit = (TextView) getCachedView(ViewIds.tv_unit);
            String string = getString(R.string.unit_feet);
            Locale locale = getResources().getConfiguration().locale;
            String string2 = string.toLowerCase(locale);
            txtUnit.setText(string2);

            ((TextView) getCachedView(ViewIds.tv_value_inch)).setVisibility(View.VISIBLE);
            TextView txtInches = (TextView) getCachedView(ViewIds.tv_unit_inch);
            // string resource "in"; the name is a Java keyword
            String string3 = getString(2131820885);
            Locale locale2 = getResources().getConfiguration().locale;
            String string4 = string3.toLowerCase(locale2);
            txtInches.setText(string4);
        } else {
            ((TextView) getCachedView(ViewIds.tv_value)).setText(String.valueOf((int) value));
            RulerView rulerView2 = (RulerView) getCachedView(ViewIds.rulerView);
            // Centimetre ruler spans 100 to 250 in steps of 1.
            rulerView2.setRange(value, 100.0f, 250.0f, 1.0f, 10, 100.0f, 250.0f);

            ((TextView) getCachedView(ViewIds.tv_unit)).setText(getString(R.string.cm));
            ((TextView) getCachedView(ViewIds.tv_value_inch)).setVisibility(View.GONE);
        }

        ((TextView) getCachedView(ViewIds.tv_unit_inch))
                .setVisibility(unitType == 3 ? View.VISIBLE : View.GONE);
        ((RulerView) getCachedView(ViewIds.rulerView)).requestLayout();
    }

    public static final HeightGuideFragment.Companion Companion = new HeightGuideFragment.Companion();

    public static final String tag() {
        return TAG;
    }

    /**
     * Static bridge so the listener classes created in setupListeners can call the private
     * applyTranslations.
     */
    public static final void refreshTranslations(HeightGuideFragment $this) {
        $this.applyTranslations();
    }

    /**
     * Only stores the value; it redraws nothing, so callers update the labels themselves.
     */
    public static final void setCurrentValue(HeightGuideFragment $this, float value) {
        $this.currentValue = value;
    }

    /**
     * Saves the height before logging and moving on, so it is stored even when no guide activity
     * is found. The event name depends on the weight-loss goal flag from HelpGuideFragment, read
     * with a default of true when it was never saved.
     */
    private static final void onNextClicked(HeightGuideFragment this$0, View view) {
        this$0.saveValue();
        Analytics.logEvent(this$0.getContext(), UserPrefs.getBoolean(this$0.getContext(), HelpGuideFragment.Companion.getWeightLossKey(), true)
                ? "newguide1_current_height"
                : "newguide2_current_height", "");
        NewGuideActivity guideActivity = this$0.getGuideActivity();
        if (guideActivity != null) {
            guideActivity.goNext();
        }

    }

    /**
     * Converts feet to centimetres: currentValue is first turned into inches (5.75 ft becomes 69)
     * and passed with unit code 3 to UnitConverter2.fromImperialLength, the same call saveValue
     * uses.
     */
    private static final void onCmSelected(HeightGuideFragment this$0, View view) {
        // Returning on a repeat click keeps the value from being converted twice.
        if (this$0.unitType == 0) {
            return;
        } else {
            this$0.updateUnitSelection(0);
            this$0.currentValue = (float) UnitConverter2.fromImperialLength(this$0.currentValue * 12, 3);
            this$0.updateRuler(0, this$0.currentValue);
        }

    }

    /**
     * Converts centimetres to inches with toImperialLength and divides by 12 to store feet;
     * updateRuler is then given the inch value again (currentValue * 12) because its feet branch
     * divides by 12.
     */
    private static final void onFeetSelected(HeightGuideFragment this$0, View view) {
        if (this$0.unitType == 3) {
            return;
        } else {
            this$0.updateUnitSelection(3);
            this$0.currentValue = (float) UnitConverter2.toImperialLength(this$0.currentValue, 3) / 12;
            this$0.updateRuler(3, this$0.currentValue * 12);
        }

    }

    /**
     * Posted from setupListeners so screen positions are known; the isAdded guard skips the work
     * if the fragment was detached first. The ruler is made twice the distance from the pointer's
     * centre to the bottom of the next button: pointer top 790 with height 20 and a button from
     * 1300 to 1400 give 1400 - 800 = 600, so a height of 1200.
     */
    private static final void adjustRulerHeight(HeightGuideFragment this$0) {
        if (this$0.isAdded()) {
            int[] leftLocation = new int[2];
            this$0.getCachedView(ViewIds.view_pointer).getLocationOnScreen(leftLocation);
            int leftCenterY = leftLocation[1];

            int[] rightLocation = new int[2];
            ((TextView) this$0.getCachedView(ViewIds.btn_next)).getLocationOnScreen(rightLocation);
            int rightTopY = rightLocation[1];

            float deltaY = (float) rightTopY + (float) ((TextView) this$0.getCachedView(ViewIds.btn_next)).getHeight() - ((float) leftCenterY + (float) this$0.getCachedView(ViewIds.view_pointer).getHeight() / 2.0F);

            int newRulerHeight = (int) (deltaY * (float) 2);
            ((RulerView) this$0.getCachedView(ViewIds.rulerView)).getLayoutParams().height = newRulerHeight;
        }

    }

    // Moves the value views along with the ruler, relative to the middle of its offset range.
    private final void applyTranslations() {
        // The midpoint of the offset range is the rest position. Below it the shift scales with
        // the top area's height, above it with the bottom area's: threshold 100, offset 150 and
        // bottom height 300 give -(300 * 50 / 100) = -150, moving the views up 150 px, while
        // offset 0 moves them down by the full top height.
        float threshold = ((RulerView) this.getCachedView(ViewIds.rulerView)).getMaxOptionalOffset() / 2;
        float currOffset = ((RulerView) this.getCachedView(ViewIds.rulerView)).getCurrPointOffset();
        float finalTranslateY = -(this.getCachedView(currOffset < threshold ? ViewIds.view_top_area : ViewIds.view_bottom_area).getHeight() * (currOffset - threshold) / threshold);
        // Pointer, ruler and the four value labels get the same shift so they move as one; the
        // bottom image sits below the bottom area by its height plus space_40 and follows the same
        // shift.
        this.getCachedView(ViewIds.view_pointer).setTranslationY(finalTranslateY);
        ((RulerView) this.getCachedView(ViewIds.rulerView)).setTranslationY(finalTranslateY);
        ((TextView) this.getCachedView(ViewIds.tv_value)).setTranslationY(finalTranslateY);
        ((TextView) this.getCachedView(ViewIds.tv_unit)).setTranslationY(finalTranslateY);
        ((TextView) this.getCachedView(ViewIds.tv_value_inch)).setTranslationY(finalTranslateY);
        ((TextView) this.getCachedView(ViewIds.tv_unit_inch)).setTranslationY(finalTranslateY);
        ((ImageView) this.getCachedView(ViewIds.iv_bottom_bg)).setTranslationY(this.getCachedView(ViewIds.view_bottom_area).getHeight() + finalTranslateY + this.getResources().getDimension(R.dimen.space_40));
    }

    /**
     * Writes the height in the unit onCmSelected converts to, plus the unit itself. In feet mode
     * the fraction becomes inches (5.75 ft gives 69) and goes through fromImperialLength with the
     * unit code; for unit 0 the value is written as is.
     */
    public final void saveValue() {
        float valueToSave = this.currentValue;
        int unitType = this.unitType;
        float convertedValue = unitType != 0
                ? (float) UnitConverter2.fromImperialLength((double) 12 * valueToSave, unitType)
                : valueToSave;

        UserPrefs.saveHeight(this.getActivity(), convertedValue);
        UserPrefs.saveHeightUnit(this.getActivity(), this.unitType);
    }

    /**
     * Clearing after teardown makes later lookups search the next layout instead of returning
     * views from the old one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    /**
     * Order matters here: the unit is read and applied before the height so the ruler is drawn in
     * that unit, and the ruler height is set in a posted runnable once the pointer and button are
     * laid out.
     */
    @Override
    public void setupListeners() {
        ((RulerView) this.getCachedView(ViewIds.rulerView)).setOnValueChangeListener(new RulerView.OnValueChangeListener() {
            @Override
            public void onValueChanged(float value, boolean fromUser) {
                // Ignores callbacks that arrive after the fragment is detached, when getCachedView
                // would have no view to search.
                if (HeightGuideFragment.this.isAdded()) {
                    float pointValue;
                    if (HeightGuideFragment.this.unitType == 3) {
                        // Splits the ruler value into whole feet and rounded inches; 5.99 gives
                        // 0.99 * 12 = 11.88, which rounds to 12 and rolls over to 6 ft 0 in so the
                        // inch label never shows 12.
                        pointValue = (value - (float) ((int) value)) * (float) 12;
                        int decimalValue = Math.round(pointValue);
                        int validValue = (int) value;
                        int validDecimalValue;
                        if (decimalValue == 12) {
                            validValue = (int) value + 1;
                            validDecimalValue = 0;
                        } else {
                            validDecimalValue = decimalValue;
                        }
                        ((TextView) HeightGuideFragment.this.getCachedView(ViewIds.tv_value)).setText(String.valueOf(validValue));
                        ((TextView) HeightGuideFragment.this.getCachedView(ViewIds.tv_value_inch)).setText(String.valueOf(validDecimalValue));
                        // Stores the rounded value so currentValue matches what is shown, e.g. 6 +
                        // 0 / 12 = 6.0.
                        HeightGuideFragment.setCurrentValue(HeightGuideFragment.this, (float) validValue + (float) validDecimalValue / (float) 12);
                    } else {
                        ((TextView) HeightGuideFragment.this.getCachedView(ViewIds.tv_value)).setText(String.valueOf((int) value));
                        // Centimetres keep the raw ruler value; only the label is truncated to a
                        // whole number.
                        HeightGuideFragment.setCurrentValue(HeightGuideFragment.this, value);
                    }

                    HeightGuideFragment.refreshTranslations(HeightGuideFragment.this);
                }

            }
        });
        // The next button, bottom image and pointer colour follow the gender read through
        // WorkoutUtils.
        if (WorkoutUtils.isGenderMale(this.getContext())) {
            ((TextView) this.getCachedView(ViewIds.btn_next)).setBackgroundResource(R.drawable.global_bt_male);
            ((ImageView) this.getCachedView(ViewIds.iv_bottom_bg)).setImageResource(R.drawable.ic_bg_bottom_draw_male);
            this.getCachedView(ViewIds.view_pointer).setBackgroundResource(R.color.male_color_3);
        } else {
            ((TextView) this.getCachedView(ViewIds.btn_next)).setBackgroundResource(R.drawable.global_bt_female);
            ((ImageView) this.getCachedView(ViewIds.iv_bottom_bg)).setImageResource(R.drawable.ic_bg_bottom_draw_female);
            this.getCachedView(ViewIds.view_pointer).setBackgroundResource(R.color.female_color_3);
        }

        ((TextView) this.getCachedView(ViewIds.btn_next))
                .setOnClickListener((view) -> onNextClicked(this, view));
        // applyTranslations needs the bottom area's height, so it waits for a layout pass where
        // that height is above zero and then removes itself so it runs only once.
        this.getCachedView(ViewIds.view_bottom_area).getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (HeightGuideFragment.this.isAdded() && HeightGuideFragment.this.getCachedView(ViewIds.view_bottom_area).getHeight() > 0) {
                    HeightGuideFragment.refreshTranslations(HeightGuideFragment.this);
                    HeightGuideFragment.this.getCachedView(ViewIds.view_bottom_area).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            }
        });
        // Both unit buttons show their unit names lower-cased with the configuration locale.
        Locale locale = this.getResources().getConfiguration().locale;
        TextView cmText = (TextView) this.getCachedView(ViewIds.tv_unit_cm);
        String string = this.getString(R.string.cm);
        String lowerText = string.toLowerCase(locale);
        cmText.setText(lowerText);
        TextView feetText = (TextView) this.getCachedView(ViewIds.tv_unit_feet);
        String string2 = this.getString(R.string.unit_feet);
        lowerText = string2.toLowerCase(locale);
        feetText.setText(lowerText);
        ((TextView) this.getCachedView(ViewIds.tv_unit_cm))
                .setOnClickListener((view) -> onCmSelected(this, view));
        ((TextView) this.getCachedView(ViewIds.tv_unit_feet))
                .setOnClickListener((view) -> onFeetSelected(this, view));
        // The saved unit is loaded before updateUnitSelection and updateRuler, both of which read
        // it.
        this.unitType = UserPrefs.getHeightUnit(this.getContext());
        this.updateUnitSelection(this.unitType);
        this.currentValue = UnitConverter2.getHeight(this.getContext());
        this.updateRuler(this.unitType, this.currentValue);
        this.getCachedView(ViewIds.view_pointer)
                .post(() -> adjustRulerHeight(this));
    }

    /**
     * Returns the cached view, or finds it under getView() and caches it; it returns null when
     * there is no view yet or the id is absent, and callers cast and use the result directly, so
     * they must run only while the view exists.
     */
    public View getCachedView(int viewId) {
        Map<Integer, View> viewCache = this.viewCache;
        View cachedView = viewCache.get(viewId);
        if (cachedView == null) {
            View root = this.getView();
            if (root != null) {
                cachedView = root.findViewById(viewId);
                if (cachedView != null) {
                    viewCache.put(viewId, cachedView);
                    return cachedView;
                }
            }
            cachedView = null;
        }

        return cachedView;
    }

    /**
     * Exposes the tag through an instance so other classes can reach it as
     * HeightGuideFragment.Companion.
     */
    public static final class Companion {
        private Companion() {
        }

        public final String getTag() {
            return HeightGuideFragment.tag();
        }
    }
}
