/*
 * Builds the page from its arguments: the action's id finds the exercise in the workout's exercise
 * map and its animation in the frames map. A player is made only when watchStatus is 1 and the
 * exercise has a video address. Both of the player's callbacks and onDestroyView go through
 * stopVideo, which clears watchStatus and drops the player, so later calls find it null.
 */
package base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytevex.widget.ActionPlayView;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.utils.ContextFactory;
import com.zj.lib.guidetips.ExerciseVo;
import com.zjlib.workouthelper.utils.l_2;
import com.zjlib.workouthelper.vo.ActionFrames;
import com.zjlib.workouthelper.vo.ActionListVo;
import com.zjlib.workouthelper.vo.WorkoutVo;

/**
 * One exercise's page (ExerciseInfoActivity): its name, description and animation, and, with
 * watch status 1, its video over the animation until the video ends or fails. Arguments:
 * "action_data", "workout_data", "info_watch_status". adContainer is the banner's place under it.
 */
public class ExerciseVideoFragment extends core.BaseFragment {
    protected ViewGroup adContainer;
    /** 0: a banner may show in adContainer; any other mode keeps it hidden. */
    protected int bannerMode = 0;
    /**
     * 1 asks for the video; it is read from the arguments in onCreateView and set back to 0 by
     * stopVideo, so subclasses can tell whether the video is still up.
     */
    protected int watchStatus;
    private ViewGroup videoContainer;
    private ActionPlayView framesView;
    /**
     * Null unless a video was started, and null again after stopVideo.
     */
    private l_2 videoPlayer;

    protected Activity getHostActivity() {
        return _mActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.misc_fragment_exercise_video, container, false);
        adContainer = root.findViewById(R.id.misc_video_ad);
        videoContainer = root.findViewById(R.id.misc_video_container);
        framesView = root.findViewById(R.id.misc_video_frames);
        // The animation view gets its player here, before any frames are played on it.
        framesView.setPlayer(ContextFactory.instance.create(inflater.getContext()));
        Bundle args = getArguments();
        ActionListVo action = args == null ? null : (ActionListVo) args.getSerializable("action_data");
        WorkoutVo workout = args == null ? null : (WorkoutVo) args.getSerializable("workout_data");
        // Missing arguments count as status 0, so no video.
        watchStatus = args == null ? 0 : args.getInt("info_watch_status", 0);
        ExerciseVo exercise = action == null || workout == null ? null : workout.getExerciseVoMap().get(action.actionId);
        // Without both the action and the workout, or with an id the workout doesn't know, the
        // page stays blank: no text, no animation, no video.
        if (exercise == null) {
            return root;
        }
        ((TextView) root.findViewById(R.id.misc_video_name)).setText(exercise.name);
        ((TextView) root.findViewById(R.id.misc_video_desc)).setText(exercise.introduce);
        ActionFrames frames = workout.getActionFramesMap().get(action.actionId);
        if (frames != null) {
            framesView.play(frames);
        }
        // A null or empty address skips the player even with status 1.
        if (watchStatus == 1 && !TextUtils.isEmpty(exercise.videoUrl)) {
            videoPlayer = new l_2(inflater.getContext(), exercise.id, exercise.videoUrl, "ExerciseInfo");
            videoPlayer.q(videoContainer, new l_2.c_2() {
                @Override
                public void a() {
                    stopVideo();
                }

                @Override
                public void p() {
                    stopVideo();
                }
            });
        }
        return root;
    }

    /** Takes the video away, leaving the animation. */
    protected void stopVideo() {
        watchStatus = 0;
        // After the first call videoPlayer is null, so stopVideo from onDestroyView after a
        // callback does nothing more.
        if (videoPlayer != null) {
            videoPlayer.k();
            videoPlayer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.s();
        }
    }

    @Override
    public void onDestroyView() {
        // The video is dropped and the animation released before the base class tears the view
        // down.
        stopVideo();
        framesView.release();
        super.onDestroyView();
    }
}
