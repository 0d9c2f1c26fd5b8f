/*
 * Checks that DayStats survives Java serialization together with its nested WorkoutListData, and
 * that SegmentRecord containment includes both ends and contains nothing when the bounds are
 * reversed.
 */
package stats.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

import workout.WorkoutListData;

public class DayStatsTest {

    @Test
    public void dayStatsWithItsConfigSurvivesSerialization() throws Exception {
        // DayStats goes through an Intent as a Serializable extra, config and all
        DayStats stats = new DayStats();
        stats.setTimestamp(653L);
        stats.setPriority(4);
        WorkoutListData config = new WorkoutListData();
        config.id = 12L;
        config.title = "Day 5";
        stats.setConfig(config);

        // Writes the object to bytes and reads it back. writeObject throws
        // NotSerializableException if any reachable field's type, WorkoutListData included, is not
        // Serializable.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(stats);
        }
        DayStats back = (DayStats) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(653L, back.getTimestamp());
        assertEquals(4, back.getPriority());
        assertEquals("Day 5", back.getConfig().title);
        assertEquals(12L, back.getConfig().id);
    }

    @Test
    public void segmentBoundsAreInclusive() {
        // Both bounds, 100 and 200, count as inside.
        SegmentRecord segment = new SegmentRecord(100, 200);
        assertTrue(segment.contains(100));
        assertTrue(segment.contains(200));
        assertFalse(segment.contains(201));
        // Reversed bounds contain nothing, not even 150, which lies between them.
        assertFalse(new SegmentRecord(200, 100).contains(150));
    }
}
