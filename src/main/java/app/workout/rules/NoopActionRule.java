/*
 * Hands back its input list object itself, null included.
 */
package app.workout.rules;

import com.zjlib.workouthelper.vo.ActionListVo;

import java.util.ArrayList;

// do nothing
public class NoopActionRule extends ActionRule {
    @Override
    public ArrayList<ActionListVo> applyRule(ArrayList<ActionListVo> src) {
        return src;
    }
}
