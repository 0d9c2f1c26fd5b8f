/*
 * Checks the feeling picker row: single choice, taps ignored during the bounce, toggling off,
 * submit, and rebinding. The adapter is built with a callback that stores whatever submit passes
 * on. The row binds an IntStore that holds the chosen feeling, -1 for none. After each accepted
 * tap the main looper is advanced 300 ms so the bounce finishes before the next tap.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.view.ContextThemeWrapper;

import com.evvavo.shap.for_.you.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class FeelAdapterTest {

    /**
     * Filled by onChanged, so the test can check which store submit passed on.
     */
    private IntStore submitted;

    @Test
    public void oneFeelingAtATimeTapsWaitForTheBounceAndSubmitHandsTheChoiceOn() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        FeelAdapter adapter = new FeelAdapter(new ReminderCallback() {
            @Override
            public void onChanged(IntStore store) {
                submitted = store;
            }

            @Override
            public void onDismiss() {
            }
        });
        FeelAdapter.FeelViewHolder holder = adapter.onCreateViewHolder(LayoutInflater.from(context), new FrameLayout(context));
        // -1 means no feeling chosen.
        IntStore model = new IntStore(-1);
        adapter.onBindViewHolder(holder, model);

        // Hard sets the value to 0.
        holder.itemView.findViewById(R.id.iv_feel_hard).performClick();
        assertEquals(0, model.getValue());
        holder.itemView.findViewById(R.id.iv_feel_right).performClick();
        assertEquals("taps are ignored while the bounce plays", 0, model.getValue());

        // After 300 ms the bounce is over and taps count again.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        holder.itemView.findViewById(R.id.iv_feel_right).performClick();
        // Right sets 1, replacing hard, since only one feeling is held.
        assertEquals(1, model.getValue());
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        holder.itemView.findViewById(R.id.iv_feel_right).performClick();
        assertEquals("a second tap on the chosen feeling clears it", -1, model.getValue());

        holder.itemView.findViewById(R.id.tv_feel_submit).performClick();
        // Submit passes on the very store that was bound, not a copy.
        assertSame(model, submitted);

        // A chosen feeling stays chosen when the list binds its row again (e.g. scrolled back into view).
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Easy sets the value to 2.
        holder.itemView.findViewById(R.id.iv_feel_easy).performClick();
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        adapter.onBindViewHolder(holder, model);
        // Binding again keeps the chosen value instead of resetting it.
        assertEquals(2, model.getValue());
    }
}
