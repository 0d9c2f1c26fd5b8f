// Stand-in for the maker's workout-helper library (com.zjlib.workouthelper), which is not served:
// the animation frames of one exercise, as the action player views play them.
package com.zjlib.workouthelper.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * The frame image paths of one exercise's animation, in playing order. A player shows nothing when
 * getFrameCount() is 0.
 */
public class ActionFrames implements java.io.Serializable {
    private final int actionId;
    private final List<String> framePaths;

    public ActionFrames(int actionId, List<String> framePaths) {
        this.actionId = actionId;
        this.framePaths = framePaths == null ? new ArrayList<>() : framePaths;
    }

    public int getActionId() {
        return actionId;
    }

    public int getFrameCount() {
        return framePaths.size();
    }

    /** The frame image paths (asset paths), in playing order. */
    public List<String> getFramePaths() {
        return framePaths;
    }
}
