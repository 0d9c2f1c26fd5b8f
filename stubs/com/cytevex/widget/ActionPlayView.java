// Stand-in for the maker's action-player view (not served): a frame that shows an exercise's
// animation through the player set on it, or a plain placeholder colour when there is no player
// or the exercise has no frames.
package com.cytevex.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zjlib.workouthelper.vo.ActionFrames;

import action.ActionCallback;

public class ActionPlayView extends FrameLayout {
    private final ImageView frameView;
    private ActionCallback player;
    private ActionFrames frames;

    public ActionPlayView(Context context) {
        this(context, null);
    }

    public ActionPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.parseColor("#FFCFD8DC"));
        frameView = new ImageView(context);
        frameView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The player that draws the frames; null leaves the placeholder. Replaces (releases) the old one. */
    public void setPlayer(ActionCallback player) {
        if (this.player != null && this.player != player) {
            this.player.release();
        }
        this.player = player;
        if (player != null) {
            player.attach(frameView);
        }
    }

    public void play(ActionFrames frames) {
        this.frames = frames;
        if (player != null && frames != null) {
            player.play(frames);
        }
    }

    public ActionFrames getFrames() {
        return frames;
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void resume() {
        if (player != null) {
            player.resume();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
        }
    }

    /** Pauses the frames (the library's short name). */
    public void c() {
        pause();
    }

    /** Shows the current frames again after the view's size changed. */
    public void e() {
        if (frames != null && player != null) {
            player.play(frames);
        }
    }

    /** Goes on with the frames (the library's short name). */
    public void f() {
        resume();
    }

    /** One run through the frames in ms (500 ms a frame), 1000 without frames. */
    public int getDuration() {
        int count = frames == null || frames.getFramePaths() == null ? 0 : frames.getFramePaths().size();
        return count == 0 ? 1000 : count * 500;
    }
}
