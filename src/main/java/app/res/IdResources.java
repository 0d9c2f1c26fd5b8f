/*
 * Mirrors entries of the generated R.id class under the same names, so each field holds exactly
 * the int that R.id holds and a lookup by IdResources.x finds the same view as one by R.id.x. The
 * class only holds constants and never looks up or changes a view itself.
 */
package app.res;

import com.evvavo.shap.for_.you.R;

/**
 * The view ids the workout pages and their dialogs look up by name, each the resource id of the
 * same name (fragmentContainer: the workout screen's fragment container).
 */
public final class IdResources {

    /**
     * Private and empty so the class is never instantiated; callers read the static fields
     * directly.
     */
    private IdResources() {
    }

    /**
     * Fields run in alphabetical order of the resource name, which makes a missing or doubled id
     * easy to spot. Each initializer names an R.id entry, so removing that id from every layout
     * stops this file from compiling rather than failing at run time.
     */
    public static final int action_play_view = R.id.action_play_view;
    /**
     * An id name used in several layouts has one value, so back_button matches in any hierarchy
     * that declares it; which view is found depends on the root the lookup starts from, and
     * findViewById returns null when that root lacks it.
     */
    public static final int back_button = R.id.back_button;
    public static final int close_button = R.id.close_button;
    public static final int coach_option_layout = R.id.coach_option_layout;
    public static final int coach_switch = R.id.coach_switch;
    public static final int continue_button = R.id.continue_button;
    public static final int countdown_text = R.id.countdown_text;
    public static final int debug_button = R.id.debug_button;
    public static final int done_button = R.id.done_button;
    public static final int exit_button = R.id.exit_button;
    public static final int exit_dialog_layout = R.id.exit_dialog_layout;
    public static final int exit_image = R.id.exit_image;
    public static final int extra_info_text = R.id.extra_info_text;
    public static final int forward_button = R.id.forward_button;
    /**
     * The one camelCase name, kept exactly as the resource is spelled, since the field must match
     * the R.id name it copies.
     */
    public static final int fragmentContainer = R.id.fragmentContainer;
    /**
     * The info_ run, like the pause_, progress_ and ready_ runs below, groups ids by the prefix of
     * their resource names; the prefix is only part of the name and does not limit which layout
     * may use the id.
     */
    public static final int info_action_view = R.id.info_action_view;
    public static final int info_button = R.id.info_button;
    public static final int info_desc_text = R.id.info_desc_text;
    public static final int info_layout = R.id.info_layout;
    public static final int info_loading_layout = R.id.info_loading_layout;
    public static final int info_loading_progress = R.id.info_loading_progress;
    public static final int info_pause_layout = R.id.info_pause_layout;
    public static final int info_reps_text = R.id.info_reps_text;
    public static final int info_root = R.id.info_root;
    public static final int info_skip_button = R.id.info_skip_button;
    public static final int info_time_text = R.id.info_time_text;
    public static final int info_toggle_button = R.id.info_toggle_button;
    public static final int info_toggle_icon = R.id.info_toggle_icon;
    public static final int info_toggle_text = R.id.info_toggle_text;
    public static final int next_fab = R.id.next_fab;
    public static final int pause_action_view = R.id.pause_action_view;
    public static final int pause_background_layout = R.id.pause_background_layout;
    public static final int pause_card = R.id.pause_card;
    public static final int pause_loading_layout = R.id.pause_loading_layout;
    public static final int pause_loading_progress = R.id.pause_loading_progress;
    public static final int pause_next_text = R.id.pause_next_text;
    public static final int pause_progress_text = R.id.pause_progress_text;
    public static final int pause_reps_text = R.id.pause_reps_text;
    public static final int pause_skip_text = R.id.pause_skip_text;
    public static final int pause_start_button = R.id.pause_start_button;
    public static final int pause_time_text = R.id.pause_time_text;
    public static final int previous_button = R.id.previous_button;
    public static final int previous_view = R.id.previous_view;
    public static final int progress_bar = R.id.progress_bar;
    public static final int progress_container = R.id.progress_container;
    public static final int progress_count_text = R.id.progress_count_text;
    public static final int progress_group = R.id.progress_group;
    public static final int progress_layout = R.id.progress_layout;
    public static final int quit_button = R.id.quit_button;
    /**
     * A new id has to be declared in a layout before a field for it can be added here, under the
     * same name and in its alphabetical place.
     */
    public static final int ready_action_view = R.id.ready_action_view;
    public static final int ready_back_button = R.id.ready_back_button;
    public static final int ready_countdown_view = R.id.ready_countdown_view;
    public static final int ready_desc_text = R.id.ready_desc_text;
    public static final int ready_exit_button = R.id.ready_exit_button;
    public static final int ready_help_button = R.id.ready_help_button;
    public static final int ready_play_pause_button = R.id.ready_play_pause_button;
    public static final int ready_root = R.id.ready_root;
    public static final int ready_settings_button = R.id.ready_settings_button;
    public static final int ready_skip_button = R.id.ready_skip_button;
    public static final int ready_start_button = R.id.ready_start_button;
    public static final int ready_title_text = R.id.ready_title_text;
    public static final int remaining_time_text = R.id.remaining_time_text;
    public static final int repeat_count_text = R.id.repeat_count_text;
    public static final int replay_button = R.id.replay_button;
    public static final int reps_mode_view = R.id.reps_mode_view;
    public static final int root_layout = R.id.root_layout;
    public static final int settings_button = R.id.settings_button;
    public static final int skip_button = R.id.skip_button;
    public static final int snooze_button = R.id.snooze_button;
    public static final int sound_switch = R.id.sound_switch;
    public static final int subtitle_text = R.id.subtitle_text;
    public static final int tips_text = R.id.tips_text;
    public static final int title_text = R.id.title_text;
    public static final int total_time_text = R.id.total_time_text;
    /**
     * Last field; as every field is static final, none changes after the class is initialized.
     */
    public static final int voice_switch = R.id.voice_switch;
}
