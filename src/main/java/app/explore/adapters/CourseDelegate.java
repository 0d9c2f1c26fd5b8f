/*
 * Shows a Course as a row with its image resource and name, swaps in a different gender image for
 * male users, and passes taps to an optional ItemClickListener. onCreateViewHolder inflates the
 * row, and onBindViewHolder forwards each course plus the shared callback to CourseHolder.bind.
 * bind sets the views and installs a CourseClickListener that reports the course and the row's
 * adapter position when tapped.
 */
package app.explore.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;

import com.drakeet.multitype.ItemViewBinder;

import listeners.ItemClickListener;

import app.theme.DebouncedClickListener;

import app.ids.ViewIds;

import app.prefs.WorkoutUtils;

import com.evvavo.shap.for_.you.data.Course;

import kotlin.jvm.internal.Intrinsics;

public final class CourseDelegate extends ItemViewBinder<Course, CourseDelegate.CourseHolder> {
    /**
     * Null is allowed. CourseClickListener checks it before calling, so a null callback makes taps
     * do nothing.
     */
    private final ItemClickListener<Course> clickCallback;

    public CourseDelegate(ItemClickListener<Course> clickCallback) {
        this.clickCallback = clickCallback;
    }

    @Override
    public void onBindViewHolder(CourseHolder viewHolder, Course course) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        Intrinsics.checkNotNullParameter(course, "course");

        viewHolder.bind(course, clickCallback);
    }

    @Override
    public CourseHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Intrinsics.checkNotNullParameter(parent, "parent");

        // The row is inflated without attaching it; RecyclerView adds it to the parent itself.
        View view = inflater.inflate(2131558649, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou…re_course, parent, false)");

        return new CourseHolder(view);
    }

    public static final class CourseHolder extends RecyclerView.ViewHolder {

        public CourseHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
        }

        public final void bind(Course course, ItemClickListener<Course> callback) {
            Intrinsics.checkNotNullParameter(course, "course");
            View view = this.itemView;

            ((RoundedImageView) view.findViewById(ViewIds.courseImage))
                    .setImageResource(course.getImgRes());
            ((TextView) view.findViewById(ViewIds.courseName))
                    .setText(course.getName());

            // The gender image is replaced only when WorkoutUtils reports a male user. Otherwise
            // this bind leaves that ImageView as it is.
            if (WorkoutUtils.isGenderMale(view.getContext())) {
                ((ImageView) view.findViewById(ViewIds.genderImage))
                        .setImageResource(2131231264);
            }

            // A fresh listener per bind captures this course; the holder reference lets the
            // position be read when the tap happens.
            view.setOnClickListener(new CourseClickListener(callback, course, this));
        }

        public static final class CourseClickListener extends DebouncedClickListener {
            final ItemClickListener<Course> callback;
            final Course course;
            final CourseHolder holder;

            CourseClickListener(ItemClickListener<Course> callback, Course course, CourseHolder holder) {
                this.callback = callback;
                this.course = course;
                this.holder = holder;
            }

            @Override
            public void onDebouncedClick(View view) {
                ItemClickListener<Course> listener = this.callback;
                if (listener != null) {
                    // The position comes from getAdapterPosition at tap time, not at bind time,
                    // and can be RecyclerView.NO_POSITION (-1) for a row being removed.
                    listener.onItemClick(course, holder.getAdapterPosition());
                }

            }
        }
    }
}
