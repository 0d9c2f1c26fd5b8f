// Stand-in for the maker's workout-process library (renamed package), which is not served: the
// player that shows an exercise's animation frames inside an ActionPlayView. A player draws into
// the ImageView the view hands it and steps through the frames while playing.
package action;

import android.widget.ImageView;

import com.zjlib.workouthelper.vo.ActionFrames;

public abstract class ActionCallback {
    /** The view the frames are drawn into; set by ActionPlayView before play. */
    public abstract void attach(ImageView target);

    /** Starts the frames from the first one. */
    public abstract void play(ActionFrames frames);

    public abstract void pause();

    public abstract void resume();

    /** Stops for good and lets go of the view. */
    public abstract void release();
}
