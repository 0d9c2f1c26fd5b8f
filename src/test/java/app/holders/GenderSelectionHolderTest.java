/*
 * Checks the gender choice holder: card taps, the start-up mode, the checkboxes and the debounced
 * click listener. Each holder is built in a fresh activity with a shared list as its listener, so
 * that list records every value the holder reports, 2 for female and 1 for male. The card offsets
 * are static fields, so one holder's layout affects the next, and the second test resets them to 0
 * first. Animations are run out by advancing the main looper by 600 ms.
 */
package app.holders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.evvavo.shap.for_.you.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import analytics.EventLogger;
import app.theme.DebouncedClickListener;

@RunWith(RobolectricTestRunner.class)
public class GenderSelectionHolderTest {

    /**
     * Receives each value the holder reports, in order, across the holders of one test.
     */
    private final List<Integer> selections = new ArrayList<>();

    private GenderSelectionHolder holder(int mode) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflated without a parent and then set as content, so the cards get measured and laid
        // out.
        View view = LayoutInflater.from(activity).inflate(R.layout.holders_gender_selection, null);
        activity.setContentView(view);
        return new GenderSelectionHolder(view, selections::add, mode);
    }

    @After
    public void clearLogger() {
        // EventLogger.listener is static, so a listener left here would keep recording in later
        // tests.
        EventLogger.listener = null;
    }

    @Test
    public void cardTapsSelectOnceAndSwitch() {
        GenderSelectionHolder h = holder(0);
        View female = h.getItemView().findViewById(R.id.female_card);
        // The first tap on the female card reports 2 and starts the card animation.
        female.performClick();
        // Lets the selection animation finish before the repeated tap.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The same choice again neither animates nor tells the listener.
        h.getItemView().findViewById(R.id.female_click_area).performClick();
        // Only one report: the repeated tap on the chosen card was ignored.
        assertEquals(List.of(2), selections);
        assertFalse(h.maleSelected);

        // Switching to male reports 1 at once.
        h.getItemView().findViewById(R.id.male_click_area).performClick();
        assertEquals(List.of(2, 1), selections);
        assertTrue(h.maleSelected);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals("the card once chosen is back to its own size", 1f, female.getScaleX(), 0.001f);
    }

    @Test
    public void modeSelectsAtStartAndCheckboxLogsThenSelects() {
        // As on a first start, before any layout has given the offsets.
        GenderSelectionHolder.leftCardCenterOffset = GenderSelectionHolder.leftCardHideOffset = 0;
        GenderSelectionHolder.rightCardCenterOffset = GenderSelectionHolder.rightCardHideOffset = 0;
        // Mode 1 chooses male when the holder is built, without a tap.
        GenderSelectionHolder male = holder(1);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(male.maleSelected);
        // The holder has filled in the left offset from layout by now.
        assertNotEquals(0f, GenderSelectionHolder.leftCardCenterOffset, 0f);
        assertEquals("the chosen card is centred", GenderSelectionHolder.leftCardCenterOffset,
                male.getItemView().findViewById(R.id.male_card).getTranslationX(), 0.5f);

        List<String> events = new ArrayList<>();
        EventLogger.listener = (name, value, detail) -> {
            if (!"anr_trigger".equals(name)) events.add(name); // the watchdog of MyBaseApp may report a slow test
        };
        selections.clear();
        CheckBox femaleBox = male.getItemView().findViewById(R.id.female_check_box);
        // Checking the female box logs the female-choice event first and then selects, reporting
        // 2.
        femaleBox.setChecked(true);
        assertEquals(List.of("引导页Gender选择-Female"), events);
        assertEquals(List.of(2), selections);
        // Selecting resets both boxes to unchecked and hidden.
        assertFalse(femaleBox.isChecked());
        assertEquals(0f, femaleBox.getAlpha(), 0f);
    }

    @Test
    public void debouncedListenerDropsAQuickSecondClick() {
        int[] clicks = {0};
        DebouncedClickListener listener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                clicks[0]++;
            }
        };
        // Called with a null view; the second call comes at once and is dropped, so only one click
        // counts.
        listener.onClick(null);
        listener.onClick(null);
        assertEquals(1, clicks[0]);
    }
}
