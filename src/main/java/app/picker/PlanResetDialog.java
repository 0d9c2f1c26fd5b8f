/*
 * A bottom sheet that asks before resetting the progress of one plan level. On confirm it logs a
 * "plan_reset_success" event with a label for the level and resets progress for the plan id that
 * LevelProgressKt returns for that level. It then posts a PlanChangedEvent on the default
 * EventBus, refreshes the activity when it is a PlanActivity, and closes; cancel only closes.
 */
package app.picker;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.PlanActivity;

import analytics.Analytics2;
import app.event.PlanChangedEvent;
import app.ids.ViewIds;
import app.progress.LevelProgressKt;
import app.prefs.WorkoutUtils;

public final class PlanResetDialog extends BottomSheetDialog {
    private final Activity activity;
    private final int planLevel; // 0 = beginner, 1 = intermediate, 2 = advanced

    public PlanResetDialog(Activity activity, int planLevel) {
        super(activity, R.style.MyBottomSheetDialogTheme);
        this.activity = activity;
        this.planLevel = planLevel;
    }

    private static final void onConfirmClicked(PlanResetDialog this0, View finalScene) {
        // If the activity is gone or destroyed, nothing happens and the sheet stays open.
        if (this0.activity != null && !this0.activity.isDestroyed()) {
            String pLevel;
            switch (this0.planLevel) {
                case 0: pLevel = "653. beginner"; break;
                case 1: pLevel = "654. intermediate"; break;
                case 2: pLevel = "655. advanced"; break;
                // Levels outside 0 to 2 log an empty label but still reset the plan id looked up
                // for that level.
                default: pLevel = "";
            }
            Analytics2.logEvent(this0.getContext(), "plan_reset_success", pLevel);
            WorkoutUtils.resetProgress(this0.activity, LevelProgressKt.getPlanIdForLevel(this0.activity, this0.planLevel));
            // Posted before the direct refresh of a hosting PlanActivity.
            org.greenrobot.eventbus.EventBus.getDefault().post(new PlanChangedEvent());
            if (this0.activity instanceof PlanActivity) {
                ((PlanActivity) this0.activity).refresh(true);
            }
            this0.dismiss();
        }
    }

    private static final void onCancelClicked(PlanResetDialog this0, View finalScene) {
        this0.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views exist only after setContentView, so every lookup below has to come after it.
        setContentView(R.layout.reset_dialog);
        TextView act_title = (TextView) findViewById(R.id.act_title);
        if (act_title != null) {
            act_title.setText(this.getContext().getString(R.string.act_reset_title)+" ?");
        }
        TextView act_description = (TextView) findViewById(R.id.act_description);
        if (act_description != null) {
            act_description.setText(this.getContext().getString(R.string.history_reset_all_desc) + "\uD83D\uDCAA");
        }
        
        TextView button = (TextView) findViewById(R.id.confirm);
        // The outline background is applied only when WorkoutUtils asks for it and the confirm
        // view exists.
        if(WorkoutUtils.useOutlineButton(this.getContext())&&button!=null){
            button.setBackgroundResource(R.drawable.button_outline_btn);
        }
        if (button != null) {
            button.setOnClickListener((view)->{ onConfirmClicked(this, view); } );
        }
        ((TextView)findViewById(ViewIds.cancel)).setOnClickListener((view)->{ onCancelClicked(this, view); } );
    }
}
