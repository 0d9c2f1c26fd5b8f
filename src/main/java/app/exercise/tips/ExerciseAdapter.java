/*
 * Binds exercise entries into rows of a multi-type RecyclerView: onCreateViewHolder inflates the
 * row layout, and onBindViewHolder hands each ExerciseVo to the holder's bind. bind fills the
 * title and description and shows the video icon only when a video URL exists. It also wires two
 * click handlers: tapping the title reads the exercise name aloud through TtsManager, and tapping
 * the video icon opens YoutubeVideoActivity for that exercise.
 */
package app.exercise.tips;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.test.exercisestester.YoutubeVideoActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zj.lib.guidetips.ExerciseVo;
import com.zj.lib.tts.TtsManager;

import com.drakeet.multitype.ItemViewBinder;
import com.evvavo.shap.for_.you.R;
import app.screen.ViewClickUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ExerciseAdapter extends ItemViewBinder<ExerciseVo, ExerciseAdapter.ExerciseViewHolder> {
    public static final class ExerciseViewHolder extends RecyclerView.ViewHolder {
        public ExerciseViewHolder(View view) {
            super(view);
        }

        /**
         * Static entry point called by the video click handler; it only forwards to the private
         * launchVideo.
         */
        public static final void startVideo(ExerciseViewHolder holder, Context context, ExerciseVo exercise) {
            holder.launchVideo(context, exercise);
        }

        /**
         * Passes the exercise's id and video URL as the "action_id" and "video_url" extras, then
         * starts the activity from the given context, which the click handler takes from the row
         * view.
         */
        private final void launchVideo(Context context, ExerciseVo exercise) {
            Intent intent = new Intent(context, YoutubeVideoActivity.class);
            intent.putExtra("action_id", exercise.id);
            intent.putExtra("video_url", exercise.videoUrl);
            context.startActivity(intent);
        }

        public final void bind(final ExerciseVo exercise) {
            View view = this.itemView;
            // The title joins id and name with a hyphen, e.g. id 12 and name Squat give
            // "12-Squat".
            View titleView = view.findViewById(R.id.titleView);
            ((TextView) titleView).setText(exercise.id + "-" + exercise.name);
            View contentView = view.findViewById(R.id.contentView);
            ((TextView) contentView).setText(exercise.introduce);
            View videoView = view.findViewById(R.id.videoView);
            // TextUtils.isEmpty treats null and "" alike, so an exercise without a URL gets a GONE
            // icon, and the video click can't be reached for it.
            videoView.setVisibility(TextUtils.isEmpty(exercise.videoUrl) ? View.GONE : View.VISIBLE);
            // Each bind registers new handlers that capture the exercise passed to this call, so
            // they speak or open that item.
            ViewClickUtils.setDebouncedClick(view.findViewById(R.id.titleView), 0L, new Function1<TextView, Unit>() {
                @Override
                public Unit invoke(TextView textView) {
                    onTitleClick(textView);
                    return Unit.INSTANCE;
                }

                public final void onTitleClick(TextView it) {
                    TtsManager.getInstance().speak(itemView.getContext(), exercise.name, true);
                }
            }, 1, null);
            ViewClickUtils.setDebouncedClick(view.findViewById(R.id.videoView), 0L, new Function1<ImageView, Unit>() {
                @Override
                public Unit invoke(ImageView imageView) {
                    onVideoClick(imageView);
                    return Unit.INSTANCE;
                }

                public final void onVideoClick(ImageView it) {
                    ExerciseAdapter.ExerciseViewHolder exerciseViewHolder = ExerciseAdapter.ExerciseViewHolder.this;
                    Context context = itemView.getContext();
                    ExerciseAdapter.ExerciseViewHolder.startVideo(exerciseViewHolder, context, exercise);
                }
            }, 1, null);
        }
    }

    @Override
    public ExerciseViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = inflater.inflate(R.layout.item_tips_exercise_content, parent, false);
        return new ExerciseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ExerciseViewHolder holder, ExerciseVo item) {
        holder.bind(item);
    }
}
