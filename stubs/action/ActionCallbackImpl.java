// Stand-in for the maker's workout-process library (renamed package), which is not served: the
// image player. It shows the frames (asset paths) one after another with Glide, every FRAME_MS.
package action;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.zjlib.workouthelper.vo.ActionFrames;

import imaging.ImageLoader;

public class ActionCallbackImpl extends ActionCallback {
    static final long FRAME_MS = 500;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageView target;
    private ActionFrames frames;
    private int index;
    private boolean playing;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (!playing || target == null || frames == null || frames.getFrameCount() == 0) {
                return;
            }
            String path = frames.getFramePaths().get(index % frames.getFrameCount());
            ImageLoader.load(context, path.contains("://") ? path : "file:///android_asset/" + path).into(target);
            index++;
            handler.postDelayed(this, FRAME_MS);
        }
    };

    public ActionCallbackImpl(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void attach(ImageView target) {
        this.target = target;
    }

    @Override
    public void play(ActionFrames frames) {
        this.frames = frames;
        index = 0;
        playing = true;
        handler.removeCallbacks(step);
        step.run();
    }

    @Override
    public void pause() {
        playing = false;
        handler.removeCallbacks(step);
    }

    @Override
    public void resume() {
        if (frames != null && !playing) {
            playing = true;
            step.run();
        }
    }

    @Override
    public void release() {
        pause();
        target = null;
        frames = null;
    }

    public boolean isPlaying() {
        return playing;
    }
}
