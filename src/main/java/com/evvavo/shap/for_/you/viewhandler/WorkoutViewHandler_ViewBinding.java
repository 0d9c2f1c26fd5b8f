/*
 * ButterKnife binding for WorkoutViewHandler: it fills the handler's four view fields from the
 * source view and sends debounced clicks on R.id.back to onBack, and unbind reverses both.
 */
package com.evvavo.shap.for_.you.viewhandler;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.evvavo.shap.for_.you.R;

public class WorkoutViewHandler_ViewBinding implements Unbinder {
    private WorkoutViewHandler target;

    private View view;

    public WorkoutViewHandler_ViewBinding(final WorkoutViewHandler target, View source) {
        this.target = target;

        // Each lookup throws if the view is missing or has the wrong type, naming the field in the
        // message.
        target.workoutImageView = Utils.findRequiredViewAsType(source, R.id.work_out_image, "field \'workoutImageView\'", ImageView.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text, "field \'titleTextView\'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field \'progressBar\'", ProgressBar.class);
        target.daysLeftTextView = Utils.findRequiredViewAsType(source, R.id.days_left_text, "field \'daysLeftTextView\'", TextView.class);
        view = Utils.findRequiredView(source, R.id.back, "method \'onBack\'");
        // DebouncingOnClickListener drops rapid repeat clicks, so a fast double tap calls onBack
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
    }

    @Override
    public void unbind() {
        WorkoutViewHandler target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.workoutImageView = null;
        target.titleTextView = null;
        target.progressBar = null;
        target.daysLeftTextView = null;

        // Removes the click listener so the view no longer holds a reference to the handler.
        view.setOnClickListener(null);
        view = null;
    }
}
