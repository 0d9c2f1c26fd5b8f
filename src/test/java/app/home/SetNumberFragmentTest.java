/*
 * Runs the number stepper fragment inside a real activity and records every value its listener
 * reports. With bounds 5 and 7 and a start at 6, the clicks trace as follows: the first +1 gives
 * 7, which is reported, and the second +1 stays at 7, which is not. Four -1 taps give 6 and 5,
 * both reported, and then two taps at 5 that change nothing. Confirm reports 5 once more, so the
 * list is [7, 6, 5, 5].
 */
package app.home;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evvavo.shap.for_.you.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SetNumberFragmentTest {

    @Test
    public void stepsStayWithinMinAndMaxAndOnlyRealStepsAreReported() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SetNumberFragment fragment = new SetNumberFragment();
        fragment.configure("Rest time", "s", 5, 7, 6, 0);
        List<Integer> told = new ArrayList<>();
        fragment.setOnNumberChangedListener(told::add);
        // commitNow attaches the fragment and builds its view at once, so requireView works on the
        // next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.requireView();
        TextView number = root.findViewById(R.id.number);
        assertEquals("6", number.getText().toString());
        assertEquals("s", ((TextView) root.findViewById(R.id.unit)).getText().toString());

        root.findViewById(R.id.increase).performClick();
        root.findViewById(R.id.increase).performClick();
        assertEquals("7", number.getText().toString());
        for (int i = 0; i < 4; i++) {
            root.findViewById(R.id.decrease).performClick();
        }
        assertEquals("5", number.getText().toString());
        root.findViewById(R.id.confirm).performClick();
        assertEquals(List.of(7, 6, 5, 5), told);
    }
}
