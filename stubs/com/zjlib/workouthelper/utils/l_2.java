// Stand-in for the maker's workout-helper library (com.zjlib.workouthelper, renamed class), which
// is not served: the exercise video player of the info pages. It plays the exercise's video from
// its address in a VideoView put into the given container; the end of the video is told through
// c_2.a(), a missing address or a playing error through c_2.p().
package com.zjlib.workouthelper.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.VideoView;

public class l_2 {

    /** What the player tells its caller. */
    public interface c_2 {
        /** The video played to its end. */
        void a();

        /** There is no video or it could not be played. */
        void p();
    }

    private final Context context;
    private final int actionId;
    private final String videoUrl;
    private final Object tag;
    private VideoView videoView;
    private ViewGroup container;

    public l_2(Context context, int actionId, String videoUrl, Object tag) {
        this.context = context;
        this.actionId = actionId;
        this.videoUrl = videoUrl;
        this.tag = tag;
    }

    public int getActionId() {
        return actionId;
    }

    /** Shows the player in the container and starts the video. */
    public void q(ViewGroup container, final c_2 callback) {
        this.container = container;
        if (container == null || TextUtils.isEmpty(videoUrl)
                || !(videoUrl.startsWith("http") || videoUrl.startsWith("file") || videoUrl.startsWith("content"))) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.p();
                }
            });
            return;
        }
        videoView = new VideoView(context);
        container.removeAllViews();
        container.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setOnCompletionListener(mp -> {
            if (callback != null) callback.a();
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            if (callback != null) callback.p();
            return true;
        });
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.start();
    }

    /** Pauses the video. */
    public void s() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    /** Stops the video. */
    public void u() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    /** Lets go of the player and takes it out of its container. */
    public void k() {
        u();
        if (container != null && videoView != null) {
            container.removeView(videoView);
        }
        videoView = null;
        container = null;
    }
}
