package app.holders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.evvavo.shap.for_.you.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import analytics.EventLogger;
import app.theme.DebouncedClickListener;

@RunWith(RobolectricTestRunner.class)
public class GenderSelectionHolderTest {

    private final List<Integer> selections = new ArrayList<>();

    private GenderSelectionHolder holder(int mode) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = LayoutInflater.from(activity).inflate(R.layout.holders_gender_selection, null);
        return new GenderSelectionHolder(view, selections::add, mode);
    }

    @After
    public void clearLogger() {
        EventLogger.listener = null;
    }

    @Test
    public void cardTapsSelectOnceAndSwitch() {
        GenderSelectionHolder h = holder(0);
        View female = h.getItemView().findViewById(R.id.female_card);
        female.performClick();
        // The same choice again neither animates nor tells the listener.
        h.getItemView().findViewById(R.id.female_click_area).performClick();
        assertEquals(List.of(2), selections);
        assertFalse(h.maleSelected);

        h.getItemView().findViewById(R.id.male_click_area).performClick();
        assertEquals(List.of(2, 1), selections);
        assertTrue(h.maleSelected);
    }

    @Test
    public void modeSelectsAtStartAndCheckboxLogsThenSelects() {
        GenderSelectionHolder male = holder(1);
        assertTrue(male.maleSelected);

        List<String> events = new ArrayList<>();
        EventLogger.listener = (name, value, detail) -> {
            if (!"anr_trigger".equals(name)) events.add(name); // the watchdog of MyBaseApp may report a slow test
        };
        selections.clear();
        CheckBox femaleBox = male.getItemView().findViewById(R.id.female_check_box);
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
        listener.onClick(null);
        listener.onClick(null);
        assertEquals(1, clicks[0]);
    }
}
