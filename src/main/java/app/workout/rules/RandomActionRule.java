/*
 * Samples count entries without replacement: it draws a random index from a working copy and
 * removes each pick. Null input, or a list shorter than count, comes back as is. Any exception
 * during sampling also returns the original list.
 */
package app.workout.rules;

import com.zjlib.workouthelper.vo.ActionListVo;

import java.util.ArrayList;
import java.util.Random;

// return random N actions from a list.
public class RandomActionRule extends ActionRule {
    private int count;

    public RandomActionRule(int count) {
        this.count = count;
    }

    @Override
    public ArrayList<ActionListVo> applyRule(ArrayList<ActionListVo> src) {
        if (src == null) {
            return src;
        }
        // A list of exactly count entries still goes through sampling and comes back reordered. A
        // count of 0, or a negative count, yields an empty list.
        if (src.size() < count) {
            return src;
        }

        try {
            ArrayList<ActionListVo> ret = new ArrayList<>();
            ArrayList<ActionListVo> lib = new ArrayList<>();
            // The picks are removed from a copy, so src itself is left untouched.
            lib.addAll(src);

            Random random = new Random();
            for (int i = 0; i < count; i++) {
                // The bound shrinks by one with each pick; taking 3 from 10 uses bounds 10, 9 and
                // 8.
                int index = random.nextInt(lib.size());
                ActionListVo vo = lib.get(index);
                ret.add(vo);
                //remove item when it was used.
                lib.remove(vo);
            }

            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return src;
    }
}
