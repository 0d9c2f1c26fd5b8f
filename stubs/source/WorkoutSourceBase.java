// Stand-in for the maker's workout-process library (renamed package), which is not served: what a
// workout screen is started from (SharedData.create): the workout to play and where to begin.
package source;

import com.zjlib.workouthelper.vo.WorkoutVo;

public abstract class WorkoutSourceBase {
    /** The workout to play (its callers give it as getWorkout or getWorkoutVo). */
    public WorkoutVo getWorkout() {
        return getWorkoutVo();
    }

    public WorkoutVo getWorkoutVo() {
        return null;
    }

    /** The state the workout starts in; 0 is a fresh start. */
    public int getStatus() {
        return 0;
    }

    /** The action to resume from; 0 is the first (given as getProgress or getStartIndex). */
    public int getProgress() {
        return getStartIndex();
    }

    public int getStartIndex() {
        return 0;
    }
}
