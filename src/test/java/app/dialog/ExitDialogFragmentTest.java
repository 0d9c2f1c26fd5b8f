/*
 * Robolectric test of ExitDialogFragment in debug mode. It shows the dialog through an activity's
 * fragment manager, records each listener callback in order, and checks which buttons close the
 * dialog. It then checks that shows with a null manager are not counted. DebugConfig.isDebug and
 * ExitDialogFragment.displayCount are static, so tearDown puts both back for later tests.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvavo.shap.for_.you.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import debug.DebugConfig;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogFragmentTest {
    /**
     * Listener callbacks in arrival order, compared as one list.
     */
    private final List<String> heard = new ArrayList<>();

    @After
    public void tearDown() {
        DebugConfig.isDebug = false;
        ExitDialogFragment.displayCount = 0;
    }

    /**
     * Shows the dialog and idles the main looper, so the fragment transaction commits and getView
     * returns the inflated layout.
     */
    private ExitDialogFragment show(AppCompatActivity activity) {
        ExitDialogFragment dialog = new ExitDialogFragment();
        dialog.setListener(new ExitDialogFragment.ExitDialogListener() {
            @Override
            public void onResult(boolean isQuit) {
                heard.add("result " + isQuit);
            }

            @Override
            public void onQuit() {
                heard.add("quit");
            }

            @Override
            public void onSnooze() {
                heard.add("snooze");
            }

            @Override
            public void dismiss() {
                heard.add("dismiss");
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "exit");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void debugBuildsWalkTheTipsAndOnlyCloseOrContinueDismiss() {
        DebugConfig.isDebug = true;
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        ExitDialogFragment dialog = show(activity);
        TextView tip = dialog.getView().findViewById(R.id.tips_text);
        // With isDebug set, the tip shown on opening is exit_tip_2.
        assertEquals(activity.getString(R.string.exit_tip_2), tip.getText().toString());

        // Quit and snooze only report to the listener; the non-null dialog below proves they do
        // not close it.
        dialog.getView().findViewById(R.id.quit_button).performClick();
        dialog.getView().findViewById(R.id.snooze_button).performClick();
        assertNotNull(dialog.getDialog());
        // Continue reports result false and then dismiss; idling lets the removal commit, so the
        // tag lookup finds nothing.
        dialog.getView().findViewById(R.id.continue_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("quit", "snooze", "result false", "dismiss"), heard);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("exit"));

        // Five shows with a null manager neither throw nor raise displayCount, and the activity is
        // not finished.
        for (int i = 0; i < 5; i++) {
            new ExitDialogFragment().show((androidx.fragment.app.FragmentManager) null, "none");
        }
        assertEquals(0, ExitDialogFragment.displayCount);
        assertFalse(activity.isFinishing());
    }
}
