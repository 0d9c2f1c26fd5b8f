/*
 * Builds an alert dialog with three switches for sound, voice and coach prompts, set from
 * TtsManager and AppSettings. onCheckedChanged writes each switch change back at once and keeps
 * sound exclusive of the other two: checking sound saves and clears them, and unchecking it
 * restores them. Clicks on the switches only log events, and the listener hears about every change
 * and about dismissal.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.zj.lib.tts.TtsManager;
import analytics.EventLogger;
import app.res.IdResources;
import com.evvavo.shap.for_.you.R;
import settings.AppSettings;
import workout.WorkoutManager;

public class VoiceSettingsDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Context context;

    private SwitchCompat soundSwitch;
    private SwitchCompat voiceSwitch;
    private SwitchCompat coachSwitch;

    private AlertDialog dialog;
    private final String voiceStatusKey = "VOICE_STATUS_BEFORE_MUTE";
    private final String coachStatusKey = "COACH_STATUS_BEFORE_MUTE";
    /**
     * True while a sound-switch change should save or restore the other two switches. The voice
     * and coach handlers drop it to false while they uncheck sound, so that uncheck leaves the
     * others as they are.
     */
    private boolean ignoreChange = true;
    private VoiceSettingsListener listener;


    public VoiceSettingsDialog(Context ac) {
        this.context = ac;
        VoiceDialogBuilder builder = new VoiceDialogBuilder(ac);

        View view = LayoutInflater.from(ac).inflate(R.layout.dialog_sound, null);
        soundSwitch = (SwitchCompat) view.findViewById(IdResources.sound_switch);
        voiceSwitch = (SwitchCompat) view.findViewById(IdResources.voice_switch);
        coachSwitch = (SwitchCompat) view.findViewById(IdResources.coach_switch);

        LinearLayout coachOptionsView = (LinearLayout) view.findViewById(IdResources.coach_option_layout);
        // The coach row is hidden when WorkoutManager has no data lists.
        if (WorkoutManager.getInstance().getDataLists(ac).isEmpty()) {
            coachOptionsView.setVisibility(View.GONE);
        }

        boolean isSoundOn = TtsManager.isSoundOn(ac);
        boolean isVoiceOn = !TtsManager.getInstance().isVoiceOff(ac.getApplicationContext());
        boolean isCoachOn = AppSettings.instance.isCoachEnabled();

        // Initial states are set before any listener is attached, so they trigger no callbacks or
        // writes.
        soundSwitch.setChecked(isSoundOn);
        voiceSwitch.setChecked(isVoiceOn);
        coachSwitch.setChecked(isCoachOn);

        soundSwitch.setOnClickListener(this);
        voiceSwitch.setOnClickListener(this);
        coachSwitch.setOnClickListener(this);

        soundSwitch.setOnCheckedChangeListener(this);
        voiceSwitch.setOnCheckedChangeListener(this);
        coachSwitch.setOnCheckedChangeListener(this);

        builder.setView(view);

        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (VoiceSettingsDialog.this.dialog != null && VoiceSettingsDialog.this.dialog.isShowing()) {
                                VoiceSettingsDialog.this.dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // Fires for any dismissal, whether it comes from the OK button or elsewhere.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        dialog = builder.create();
    }

    public void setListener(VoiceSettingsListener listener) {
        this.listener = listener;
    }

    public void show() {
        try {
            // The display event is logged even when the dialog was already showing.
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
            EventLogger.logAction(context, "声音弹窗", "显示");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // Checking sound while voice and coach are on stores both states and then unchecks both
        // switches. Each uncheck re-enters this method with isChecked false, which updates voice
        // and coach without touching sound.
        if(id == IdResources.sound_switch) { // Sound
            TtsManager.setSoundOn(context, isChecked);
            if(ignoreChange) {
                AppSettings sp = AppSettings.instance;
                if(isChecked) {
                    sp.setVoiceStatusBeforeMute(voiceSwitch.isChecked());
                    sp.setCoachStatusBeforeMute(coachSwitch.isChecked());

                    voiceSwitch.setChecked(false);
                    coachSwitch.setChecked(false);
                } else {
                    // Restoring a saved true re-enters the voice or coach branch, which unchecks
                    // sound again; sound is already off, so no further change fires.
                    boolean isVoiceOn = sp.getVoiceStatusBeforeMute();
                    boolean isCoachOn = sp.getCoachStatusBeforeMute();
                    voiceSwitch.setChecked(isVoiceOn);
                    coachSwitch.setChecked(isCoachOn);
                }
            }
            // Reset after every sound change so that the next user toggle of sound again saves or
            // restores.
            ignoreChange = true;

        } else if(id == IdResources.voice_switch) { // Voice
            if(isChecked) {
                ignoreChange = false;

                soundSwitch.setChecked(false);

                ignoreChange = true;
            }
            // updateVoice is passed true whatever the switch state.
            TtsManager.getInstance().updateVoice(context.getApplicationContext(), true);
        } else if(id == IdResources.coach_switch) { // Coach
            if(isChecked) {
                ignoreChange = false;

                soundSwitch.setChecked(false);

                ignoreChange = true;
            }
            AppSettings.instance.setCoachEnabled(isChecked);
        }
        // Runs once per change, including each nested change caused by the code above.
        if (listener != null) {
            listener.onAction();
        }
    }

    @Override
    public void onClick(View v) {
        // Only logging happens here; the state change itself is handled by onCheckedChanged.
        SwitchCompat switchView = (SwitchCompat) v;
        int id = v.getId();
        switchView.isChecked();
        if(id == IdResources.sound_switch) { // Sound
            EventLogger.logEvent(context, "声音弹窗" + "-sound");
        } else if(id == IdResources.voice_switch) { // Voice
            EventLogger.logEvent(context, "声音弹窗" + "-voice");
        } else if(id == IdResources.coach_switch) { // Coach
            EventLogger.logEvent(context, "声音弹窗" + "-coach");
        }
    }


    public interface VoiceSettingsListener {
        void onAction();

        void onDismiss();
    }

}
