/*
 * Checks the replace-exercise options fragment: each option button passes its value to the host
 * and closes the fragment. A host activity implementing the option listener records every value it
 * hears. Each case shows a new fragment in a new host, with old and new action frames as
 * arguments, taps one option and idles the main looper.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.evvavo.shap.for_.you.R;
import com.zjlib.workouthelper.vo.ActionFrames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The replace-exercise options: which choice the host hears, and the options close after it. */
@RunWith(RobolectricTestRunner.class)
public class ActionCompareFragmentTest {

    /**
     * Public and static so Robolectric can create it; as the OptionListener it receives the chosen
     * value.
     */
    public static class Host extends AppCompatActivity implements ActionCompareFragment.OptionListener {
        final List<Integer> chosen = new ArrayList<>();

        @Override
        public void onOptionSelected(int bundleType) {
            chosen.add(bundleType);
        }
    }

    private Host show(ActionCompareFragment fragment) {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class);
        // The theme is set before setup, as AppCompat views need an AppCompat theme when they are
        // inflated.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        Host host = controller.setup().get();
        Bundle args = new Bundle();
        // The fragment reads its frames from these keys.
        args.putSerializable("oldActionFrames", new ActionFrames(1, null));
        args.putSerializable("newActionFrames", new ActionFrames(2, null));
        fragment.setArguments(args);
        // commitNow attaches the fragment at once under the tag the test later searches for.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "options").commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    @Test
    public void wholePlanThisDayOrBackAndTheOptionsClose() {
        // Each pair is a button and the value it must report: next 10000, previous 1, back 0.
        int[][] cases = {{R.id.tv_action_option_next, 10000}, {R.id.tv_action_option_previous, 1},
                {R.id.tv_action_option_back, 0}};
        for (int[] c : cases) {
            ActionCompareFragment fragment = new ActionCompareFragment();
            Host host = show(fragment);
            fragment.requireView().findViewById(c[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Exactly one value per tap, since each case has a new host.
            assertEquals(List.of(c[1]), host.chosen);
            // The fragment is no longer found by its tag once an option was chosen.
            assertNull(host.getSupportFragmentManager().findFragmentByTag("options"));
        }
    }
}
