/*
 * Binds a ToggleRowDescriptor with id 7, a title and checked set to true to a SettingItemView
 * inside a running activity. The switch must be on, the subtitle and icon hidden, and getContent
 * must read "true". A click must first report the change to the row listener and then call the
 * descriptor's own click listener. Binding null hides the row.
 */
package com.cytevex.widget.setting.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.R;

@RunWith(RobolectricTestRunner.class)
public class SettingItemViewTest {

    @Test
    public void bindsTheToggleAndAClickReportsTheRowBeforeItsOwnListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SettingItemView row = new SettingItemView(activity);
        List<String> heard = new ArrayList<>();
        row.setOnRowChangedListener((id, value) -> heard.add("changed " + id + " " + value));

        ToggleRowDescriptor descriptor = new ToggleRowDescriptor(7);
        descriptor.title = "Reminders";
        descriptor.checked = true;
        descriptor.clickListener = d -> heard.add("clicked " + d.id);
        row.bindData(descriptor);

        assertEquals(true, ((SwitchCompat) row.findViewById(R.id.setting_row_switch)).isChecked());
        // No subtitle or icon was set, so both stay gone.
        assertEquals(View.GONE, row.findViewById(R.id.setting_row_subtitle).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.setting_row_icon).getVisibility());
        assertEquals("true", row.getContent());
        row.performClick();
        // The order shows that the row listener hears the change before the descriptor's listener
        // hears the click.
        assertEquals(List.of("changed 7 true", "clicked 7"), heard);

        row.bindData(null);
        // Binding null hides the whole row with GONE.
        assertEquals(View.GONE, row.getVisibility());
    }
}
