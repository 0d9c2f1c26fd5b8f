/*
 * Inflates a start, continue and restart control into a given parent. It maps a numeric state and
 * a progress percentage fixed at construction onto the visible buttons, texts and icon. setState
 * sets the title and icon for states 0 to 3, and only for state 0 it calls updateButtons, which
 * picks the buttons from the progress. Clicks go to the ButtonListener: the start button's action
 * depends on the state when it is tapped, unless progress 100 rebinds it to start().
 */
package app.home.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvavo.shap.for_.you.R;

import app.prefs.ThemeResources;
import app.prefs.WorkoutUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ProgressStateButton implements View.OnClickListener {
    public static final ConstructorMarker Companion = new ConstructorMarker(null);
    private final Context context;
    private final TextView restartButton;
    private final TextView startText;
    private final TextView completeProgressText;

    private final View continueButton;
    private final ImageView iconView;

    private final ProgressBar progressBar;

    private final TextView startButton;
    /**
     * Percentage given at construction; only updateButtons reads it to choose the button layout.
     */
    private final int progress;
    /**
     * setState and onClick handle 0 (start now), 1 (resume, with the download icon), 2
     * (downloading, with the progress bar shown) and 3 (start now); isProcessing tests for 2.
     */
    private int state;

    private final TextView titleView;

    private final ButtonListener listener;

    public interface ButtonListener {
        void onPause();

        void onComplete();

        void onResume();

        void onRestart();

        void start();
    }

    public static final class ConstructorMarker {
        private ConstructorMarker() {
        }

        public ConstructorMarker(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    /**
     * Inflated with attachToRoot false and added to viewGroup only at the end, after every lookup
     * and all styling are done.
     */
    public ProgressStateButton(Context context, int i, ViewGroup viewGroup, ButtonListener buttonListener) {
        this.context = context;
        this.progress = i;
        this.listener = buttonListener;
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_explore_module_state, viewGroup, false);
        View findViewById = inflate.findViewById(R.id.text_start);
        this.titleView = (TextView) findViewById;
        View findViewById2 = inflate.findViewById(R.id.icon_iv);
        this.iconView = (ImageView) findViewById2;
        View findViewById3 = inflate.findViewById(R.id.progress_bar);
        this.progressBar = (ProgressBar) findViewById3;
        View findViewById4 = inflate.findViewById(R.id.btn_start);
        this.startButton = (TextView) findViewById4;
        View findViewById5 = inflate.findViewById(R.id.continue_button);
        this.continueButton = findViewById5;
        View findViewById6 = inflate.findViewById(R.id.restart_button);
        this.restartButton = (TextView) findViewById6;
        // Same id as titleView, so titleView and startText are one TextView: setState's title and
        // updateButtons' restart label write to the same view.
        View findViewById7 = inflate.findViewById(R.id.text_start);
        this.startText = (TextView) findViewById7;
        View findViewById8 = inflate.findViewById(R.id.complete_progress_text);
        this.completeProgressText = (TextView) findViewById8;
        ThemeResources themeResources = ThemeResources.instance;
        this.startButton.setBackgroundResource(themeResources.getStartIcon());
        this.continueButton.setBackgroundResource(themeResources.getStartIcon());
        this.restartButton.setBackgroundResource(themeResources.getCloseIcon());
        // Restart text colour follows the stored gender, a darker primary for male and primary
        // otherwise.
        this.restartButton.setTextColor(WorkoutUtils.isGenderMale(viewGroup.getContext()) ? viewGroup.getContext().getResources().getColor(R.color.colorPrimaryDark600) : viewGroup.getContext().getResources().getColor(R.color.colorPrimary));
        // By default, taps go through onClick; updateButtons replaces this listener when progress
        // is 100.
        this.startButton.setOnClickListener(this);
        viewGroup.addView(inflate);
    }

    private final void updateButtons() {
        // The values 8 and 0 are View.GONE and View.VISIBLE.
        this.progressBar.setMax(100);
        this.progressBar.setVisibility(8);
        int i = this.progress;
        // With progress 100, only the start button shows, the title reads restart, and a tap calls
        // start() directly whatever the state is.
        if (i == 100) {
            this.startButton.setVisibility(0);
            this.restartButton.setVisibility(8);
            this.continueButton.setVisibility(8);
            this.startText.setText(this.context.getString(R.string.restart));
            this.startButton.setOnClickListener(view -> onStartClick(this, view));
        } else if (1 <= i && i < 100) {
            this.startButton.setVisibility(8);
            this.restartButton.setVisibility(0);
            this.continueButton.setVisibility(0);
            this.restartButton.setOnClickListener(view -> onRestartButtonClick(this, view));
            this.continueButton.setOnClickListener(view -> onContinueButtonClick(this, view));
            this.completeProgressText.setText(this.context.getString(R.string.cp_complete_progress, i + "%"));
        } else {
            this.startButton.setVisibility(0);
            this.restartButton.setVisibility(8);
            this.continueButton.setVisibility(8);
        }
    }

    private static final void onStartClick(ProgressStateButton progressStateButton, View view) {
        ButtonListener buttonListener = progressStateButton.listener;
        if (buttonListener != null) {
            buttonListener.start();
        }
    }

    /**
     * The restart button reports onPause to the listener.
     */
    private static final void onRestartButtonClick(ProgressStateButton progressStateButton, View view) {
        ButtonListener buttonListener = progressStateButton.listener;
        if (buttonListener != null) {
            buttonListener.onPause();
        }
    }

    /**
     * The continue button reports onRestart to the listener.
     */
    private static final void onContinueButtonClick(ProgressStateButton progressStateButton, View view) {
        ButtonListener buttonListener = progressStateButton.listener;
        if (buttonListener != null) {
            buttonListener.onRestart();
        }
    }

    public final boolean isProcessing() {
        // True only after setState(2), the downloading state.
        return this.state == 2;
    }

    public final void setProgress(int i) {
        // The bar is visible only in state 2; every other state hides it, so updates made then are
        // not seen.
        this.progressBar.setProgress(i);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // State 0 starts, 1 resumes and 3 completes; state 2 or any other value does nothing, so
        // taps during downloading are ignored.
        if (this.listener != null && view.getId() == R.id.btn_start) {
            int i = this.state;
            if (i == 0) {
                this.listener.start();
            } else if (i != 1) {
                if (i == 3) {
                    this.listener.onComplete();
                }
            } else {
                this.listener.onResume();
            }
        }
    }

    public final void setState(int i) {
        // Progress bar, restart and continue are hidden before every state change, so only state
        // 0, through updateButtons, can show restart and continue again.
        this.progressBar.setVisibility(8);
        this.restartButton.setVisibility(8);
        this.continueButton.setVisibility(8);
        this.state = i;
        try {
            if (i == 0) {
                this.iconView.setVisibility(8);
                this.titleView.setText(this.context.getString(R.string.start_now));
                updateButtons();
            } else if (i != 1) {
                if (i == 2) {
                    this.progressBar.setVisibility(0);
                    this.progressBar.setProgress(0);
                    this.iconView.setVisibility(8);
                    this.titleView.setText(this.context.getString(R.string.off_line_downloading));
                } else if (i == 3) {
                    this.iconView.setVisibility(8);
                    this.titleView.setText(this.context.getString(R.string.start_now));
                }
            } else {
                this.iconView.setVisibility(0);
                this.titleView.setText(this.context.getString(R.string.btn_resume));
                this.iconView.setImageResource(R.drawable.ic_download_icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
