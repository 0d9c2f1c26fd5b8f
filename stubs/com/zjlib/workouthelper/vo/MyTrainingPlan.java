// Stand-in for the maker's workout-helper library (com.zjlib.workouthelper), which is not served:
// a plan the user put together ("my plan"); such plans have negative ids.
package com.zjlib.workouthelper.vo;

import java.util.List;

public class MyTrainingPlan {
    private long id;
    private String name;
    private List<ActionListVo> actions;

    public MyTrainingPlan() {
    }

    public long getId() {
        return id;
    }

    public List<ActionListVo> getActions() {
        return actions;
    }
}
