package com.evvavo.shap.for_.you.views;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class RulerViewTest {

    @Test
    public void rangeWidensOptionalBoundsToWholeUnitsAndClampsValues() {
        RulerView ruler = new RulerView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());

        // one tick per whole unit: optional 40.5..150.2 becomes 40..151, so 20 is raised to 40
        ruler.setRange(20f, 30f, 200f, 1f, 10, 40.5f, 150.2f);
        assertEquals(40f, ruler.getSelectedValue(), 0f);
        // setValue clamps to min..max, not to the optional bounds
        ruler.setValue(500f);
        assertEquals(200f, ruler.getSelectedValue(), 0f);
        ruler.setValue(10f);
        assertEquals(30f, ruler.getSelectedValue(), 0f);
        // a half-unit tick keeps the optional bounds as given
        ruler.setRange(40.2f, 30f, 200f, 0.5f, 10, 40.5f, 150.2f);
        assertEquals(40.5f, ruler.getSelectedValue(), 0f);
    }
}
