/*
 * Exercises UnitConverter2's pure conversions, rounding and clamping. It then tests the getters
 * that read height, weight and unit choices from UserPrefs and return them in the selected unit.
 * The setup registers the application context and points ZenleNoRepository at a FitnessDataBridge.
 * It then clears the repository cache, so no value from an earlier test leaks in.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.evvavo.shap.for_.you.base.FitnessDataBridge;

import java.lang.reflect.Constructor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.zenleno.ZenleNoRepository;
import appcontext.AppContextHolder;
import util.HeightPair;

@RunWith(RobolectricTestRunner.class)
public class UnitConverter2Test {
    private Application context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        // As MyBaseApp does: body records come from WeightPref through FitnessDataBridge.
        Constructor<FitnessDataBridge> bridge = FitnessDataBridge.class.getDeclaredConstructor();
        // setAccessible lets the test call the declared no-argument constructor despite its access
        // modifier.
        bridge.setAccessible(true);
        ZenleNoRepository.INSTANCE.setDataSource(bridge.newInstance());
        ZenleNoRepository.INSTANCE.clearCache();
    }

    @Test
    public void conversionsAndRounding() {
        // For weights, unit 1 means pounds: 154.32 lb is about 70 kg and back again. An unknown
        // unit such as 5 yields 0.
        assertEquals(70.0, UnitConverter2.toMetricWeight(154.32, 1), 0.01);
        assertEquals(154.32, UnitConverter2.toImperialWeight(70, 1), 0.01);
        assertEquals(0.0, UnitConverter2.toMetricWeight(70, 5), 0);
        // For lengths, unit 3 gives inches to one decimal (175 cm is 68.9), and unit 2 gives
        // metres (1.75). fromImperialLength with unit 1 turns the exact inch value back into 175
        // cm.
        assertEquals(68.9, UnitConverter2.toImperialLength(175, 3), 0.01);
        assertEquals(1.75, UnitConverter2.toImperialLength(175, 2), 1e-9);
        assertEquals(175.0, UnitConverter2.fromImperialLength(68.8976377952756, 1), 1e-9);
        // Feet truncate while the inches round half-even to one decimal; 12.0 in carries: 71.96 in is 6 ft 0.0 in.
        HeightPair<Integer, Double> split = UnitConverter2.toFeetAndInches(71.96);
        assertEquals(Integer.valueOf(6), split.feet);
        assertEquals(0.0, split.inches, 0);
        // 2.675 has no exact binary form and is stored just below, so two-decimal formatting gives
        // 2.67.
        assertEquals("2.67", UnitConverter2.formatDecimal(2, 2.675));
        assertEquals(65.4f, UnitConverter2.roundToOneDecimal(65.36f), 0);
        // Heights are whole and held to 100..250 cm, in inches 39..98.
        assertEquals(250f, UnitConverter2.clampToRange(300.4f, 0, false, 100, 250), 0);
        // With unit 0, 300.4 is capped at 250. With unit 1, 20 rises to the lower bound 39. With
        // the flag set, 180 comes back as 71, the inch value for 180 cm.
        assertEquals(39f, UnitConverter2.clampToRange(20f, 1, false, 100, 250), 0);
        assertEquals(71f, UnitConverter2.clampToRange(180f, 0, true, 100, 250), 0);
    }

    @Test
    public void storedValuesComeBackInTheChosenUnitWithDefaultsWhenUnset() {
        UserPrefs.saveGender(context, 1);
        UserPrefs.saveHeightUnit(context, 0);
        // With nothing saved and unit 0, the default for gender 1 is 175 cm. With unit 3 the same
        // default reads 69 in, and passing true gives 65 instead.
        assertEquals(175f, UnitConverter2.getHeight(context), 0);
        UserPrefs.saveHeightUnit(context, 3);
        assertEquals(69f, UnitConverter2.getHeight(context), 0);
        assertEquals(65f, UnitConverter2.getHeight(context, true), 0);
        UserPrefs.saveHeight(context, 180f);
        // A saved 180 cm replaces the default and reads as 71 in.
        assertEquals(71f, UnitConverter2.getHeight(context), 0);

        // Weights are stored in pounds; unit 1 shows kilograms.
        UserPrefs.saveWeightUnit(context, 0);
        // With nothing saved, getStoredWeight gives 132.3 and getWeight 165.4.
        assertEquals(132.3f, UnitConverter2.getStoredWeight(context), 0);
        assertEquals(165.4f, UnitConverter2.getWeight(context), 0);
        // After saving a target of 154.32 lb, unit 1 reports 70.0 kg from getStoredWeight and 70
        // from getWeight with true.
        UserPrefs.saveTargetWeight(context, 154.32f);
        UserPrefs.saveWeightUnit(context, 1);
        assertEquals(70.0f, UnitConverter2.getStoredWeight(context), 0);
        assertEquals(70f, UnitConverter2.getWeight(context, true), 0);
    }
}
