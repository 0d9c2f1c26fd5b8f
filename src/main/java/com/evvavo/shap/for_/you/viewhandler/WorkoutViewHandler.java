/*
 * Fills a workout header card from a ProgressSource with a level title, a background image, a
 * progress bar and a days-left text, and forwards taps on the back view to a BackListener. The
 * constructor and refresh both go through updateViews. updateViews builds a TrainingCard snapshot
 * from the source and writes it to the views that ButterKnife binds in bindViews. setupViews
 * pushes the back view down by the status bar height. The source object itself is kept, so refresh
 * shows whatever it reports at that moment.
 */
package com.evvavo.shap.for_.you.viewhandler;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.utils.AppUtils;
import com.evvavo.shap.for_.you.utils.ViewExtensionsKt;

import app.home.ui.BaseViewHolder2;
import app.progress.ProgressSource;
import training.model.TrainingCard;
import app.plan.WorkoutUtils;
import app.screen.StatusBarUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class WorkoutViewHandler extends BaseViewHolder2 {
    /**
     * Read again on every refresh, because the handler keeps no copy of its values.
     */
    private ProgressSource data;

    @BindView(R.id.work_out_image)
    ImageView workoutImageView;
    @BindView(R.id.title_text)
    TextView titleTextView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.days_left_text)
    TextView daysLeftTextView;

    private Unbinder unbinder;
    private BackListener backListener;

    public interface BackListener {
        void onBackClicked();
    }

    public WorkoutViewHandler(View itemView, ProgressSource data) {
        super(itemView);
        this.data = data;

        // updateViews touches the bound views, so they must already be bound when the constructor
        // body runs.
        updateViews();
    }

    /**
     * Builds the snapshot that updateViews shows. Any exception while reading the source or
     * resources yields null, and the views are then left as they were.
     */
    private TrainingCard buildInfo(){
        try {
            // English symbols force a dot as the decimal separator whatever the device locale, so
            // 42.37 formats as "42.4" and is shown as "42.4%".
            DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));

            String progress =  df.format(data.getProgressPercent()).replace(",", ".");
            int days = data.getUnfinishedCount();

            String daysLeft = "";
            // A count of 0 gives the finished text, 2 or more gives the plural text, and anything
            // else (1, or a negative count) gives the singular text.
            if(days == 0){
                daysLeft = context.getString(R.string.days_finished);
            }else if(days > 1){
                daysLeft = context.getString(R.string.days_left_more, days+"");
            }else {
                daysLeft = context.getString(R.string.days_left_1, days+"");
            }
            TrainingCard info = new TrainingCard(data.getProgressPercent(),progress+"%", daysLeft, data.getLevel(), "", data.getNextDayIndex());

            return info;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    private void updateViews() {
        TrainingCard trainingCard = buildInfo();
        if (trainingCard == null) {
            return;
        }
        AppUtils.setTextOrEmpty(daysLeftTextView, trainingCard.getDaysLeft());
        // A progress of zero or less hides the bar with INVISIBLE, which keeps its space in the
        // layout so the other views don't shift.
        if (trainingCard.getProgress() > 0) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(trainingCard.getProgress());
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }

        String workoutTitle = WorkoutUtils.getLevelTitle(context, trainingCard.getLevel());
        AppUtils.setTextOrEmpty(titleTextView, workoutTitle);

        // The background depends on both the image set (male or female) and the level.
        boolean position = app.prefs.WorkoutUtils.getImageStyle(context);
        int workoutBackground = WorkoutUtils.getBackgroundRes(position, trainingCard.getLevel());
        workoutImageView.setImageResource(workoutBackground);
    }

    @Override
    protected void bindViews() {
        unbinder = ButterKnife.bind(this, itemView);
    }

    @Override
    protected void setupViews() {
        View backView = itemView.findViewById(R.id.back);
        // The cast requires R.id.back to be an ImageView in the layout; otherwise it throws
        // ClassCastException.
        ImageView backImage = (ImageView) backView;
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(context);
        // Adds the status bar height to the top margin so the back view is not drawn under the
        // status bar.
        ViewExtensionsKt.addTopMargin(backImage, statusBarHeight);
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    /**
     * Rebuilds all views from the current state of the source passed to the constructor.
     */
    public void refresh() {
        updateViews();
    }

    @OnClick(R.id.back)
    public void onBack() {
        // Taps that arrive before a listener is set are ignored.
        if (backListener != null) {
            backListener.onBackClicked();
        }
    }
}
