/*
 * Checks that the water cup size and default goal follow the unit held in SettingsHolder, and how
 * the percent helper rounds. With unit 0 the cup is 300 and the goal is 2000. After setUnit(1)
 * they become 10 and 67, and a new intake record takes on that goal and unit.
 */
package app.hydration;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.water.query.SettingsHolder;
import appcontext.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class WaterSettingsTest {
    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void cupAndGoalFollowTheStoredUnit() {
        assertEquals(300, AppConfig.INSTANCE.getCupSize());
        assertEquals(2000, AppConfig.INSTANCE.getDefaultGoal());
        SettingsHolder.INSTANCE.setUnit(1);
        assertEquals(10, AppConfig.INSTANCE.getCupSize());
        assertEquals(67, AppConfig.INSTANCE.getDefaultGoal());
        // An intake record made with defaults takes the goal and its unit from the settings.
        IntakeRecord record = new IntakeRecord(0, 0, 0, 0, 0, 0L, 0L, 0x18, null);
        assertEquals(67, record.getWaterGoalVolume());
        // A round trip through JSON keeps the goal unit 1 that came from the settings.
        assertEquals(1, IntakeRecord.Companion.fromJson(record.toJson()).getWaterGoalUnit());
    }

    @Test
    public void percentOfRoundsToTwoDecimalsAndZeroIsZero() {
        // 750 of 2000 is exactly 37.5, 1 of 3 is kept to two decimals as 33.33, and 0 of 0 gives 0
        // instead of a division by zero.
        assertEquals(37.5f, AppConfig.INSTANCE.percentOf(750, 2000), 0f);
        assertEquals(33.33f, AppConfig.INSTANCE.percentOf(1, 3), 0f);
        assertEquals(0f, AppConfig.INSTANCE.percentOf(0, 0), 0f);
    }
}
