/*
 * Binds a weight-unit holder to an item with no weight and unit 1, and checks the placeholder,
 * which unit taps reach the listener, and the formatted weight after a rebind. The listener
 * records every unit it is told, so a repeated or unchanged tap would show up as an extra entry.
 */
package app.home;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.evvavo.shap.for_.you.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import appcontext.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class WeightUnitAdapterTest {

    @Test
    public void unitTogglesReportOnlyRealChangesAndAnEmptyWeightShowsTheFallback() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        AppContextHolder.init(context);
        List<Integer> units = new ArrayList<>();
        WeightUnitAdapter adapter = new WeightUnitAdapter(new WeightListener() {
            @Override
            public void onUnitChanged(int unit) {
                units.add(unit);
            }

            @Override
            public void onClick() {
            }
        });
        WeightUnitAdapter.WeightViewHolder holder = adapter.onCreateViewHolder(LayoutInflater.from(context), new FrameLayout(context));
        WeightItem item = new WeightItem(0, 1);
        adapter.onBindViewHolder(holder, item);
        TextView value = holder.itemView.findViewById(R.id.weight_value);
        // A weight of 0 is shown as "--" instead of a number.
        assertEquals("--", value.getText().toString());

        holder.itemView.findViewById(R.id.weight_unit_kg).performClick();
        holder.itemView.findViewById(R.id.weight_unit_lb).performClick();
        holder.itemView.findViewById(R.id.weight_unit_lb).performClick();
        // The kg tap matches the current unit 1 and reports nothing. The first lb tap changes the
        // unit to 0 and reports it, and the second lb tap is no change again.
        assertEquals(List.of(0), units);
        assertEquals(0, item.getUnit());

        item.setWeight(70.004);
        adapter.onBindViewHolder(holder, item);
        // 70.004 is shown with two decimals, then two spaces and the "lbs" label, which follows
        // from the item's unit now being 0.
        assertEquals("70.00  lbs", value.getText().toString());
    }
}
