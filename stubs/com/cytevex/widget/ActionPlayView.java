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
}
