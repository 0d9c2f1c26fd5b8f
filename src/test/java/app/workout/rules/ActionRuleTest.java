/*
 * Tests how ActionRuleFactory turns workout JSON into a rule and how RandomActionRule picks
 * actions. The factory gives NoopActionRule for null, a missing "rule", a rule that is not an
 * object, a type other than 1, or type 1 without a value. {"type":1,"value":n} gives a rule that
 * keeps n actions. RandomActionRule(n) returns n distinct actions from the source without changing
 * it. It also returns the same list object when that list is shorter than n, null for null, and an
 * empty list for 0.
 */
package app.workout.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zjlib.workouthelper.vo.ActionListVo;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.Test;

public class ActionRuleTest {

    /**
     * Builds n actions whose first constructor argument is the index 0 to n-1; all other arguments
     * are the same.
     */
    private static ArrayList<ActionListVo> actions(int n) {
        ArrayList<ActionListVo> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            list.add(new ActionListVo(i, 30, "s", 10));
        }
        return list;
    }

    @Test
    public void factoryGivesNoopUnlessRuleIsTypeOne() throws Exception {
        assertTrue(ActionRuleFactory.fromJson(null) instanceof NoopActionRule);
        assertTrue(ActionRuleFactory.fromJson(new JSONObject("{}")) instanceof NoopActionRule);
        assertTrue(ActionRuleFactory.fromJson(new JSONObject("{\"rule\":{\"type\":2,\"value\":3}}")) instanceof NoopActionRule);
        assertTrue(ActionRuleFactory.fromJson(new JSONObject("{\"rule\":{\"type\":1}}")) instanceof NoopActionRule);
        assertTrue(ActionRuleFactory.fromJson(new JSONObject("{\"rule\":\"x\"}")) instanceof NoopActionRule);

        ArrayList<ActionListVo> src = actions(6);
        // With value 3 applied to six actions, three are kept.
        ArrayList<ActionListVo> picked = ActionRuleFactory.fromJson(new JSONObject("{\"rule\":{\"type\":1,\"value\":3}}")).applyRule(src);
        assertEquals(3, picked.size());
    }

    @Test
    public void randomRulePicksDistinctActionsAndLeavesTheSourceAlone() {
        ArrayList<ActionListVo> src = actions(5);
        ArrayList<ActionListVo> copy = new ArrayList<>(src);
        // The picks are random, so twenty rounds are run. Every round must yield four distinct
        // members of the source.
        for (int round = 0; round < 20; round++) {
            ArrayList<ActionListVo> picked = new RandomActionRule(4).applyRule(src);
            assertEquals(4, picked.size());
            assertEquals(4, new HashSet<>(picked).size());
            assertTrue(src.containsAll(picked));
        }
        // The source list must still equal the copy taken before any picking.
        assertEquals(copy, src);
        // equal length: all of them, in some order
        assertEquals(new HashSet<>(src), new HashSet<>(new RandomActionRule(5).applyRule(src)));
    }

    @Test
    public void randomRuleEdgeCases() {
        ArrayList<ActionListVo> shortList = actions(2);
        // assertSame shows that a list shorter than the count comes back as the very same object,
        // not a copy.
        assertSame(shortList, new RandomActionRule(3).applyRule(shortList));
        assertEquals(null, new RandomActionRule(3).applyRule(null));
        assertTrue(new RandomActionRule(0).applyRule(actions(2)).isEmpty());
    }
}
