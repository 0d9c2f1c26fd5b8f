/*
 * Chooses gender-specific resources for the UI. Each getter asks WorkoutUtils.isGenderMale about
 * the context from AppContextHolder; gender 1 takes the male branch, and any other value,
 * including the unset default 2, takes the other. Depending on the getter, the result is a
 * drawable, color, string or style id, a loaded Drawable, a color int, or a plain string. Nothing
 * is cached, so a change in the stored gender shows on the next call. applyTheme instead copies
 * one matching set of ids into AppDebugConfig.instance, so it must run again after the gender
 * changes for those values to follow.
 */
package app.prefs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import app.R;
import appcontext.AppContextHolder;
import theme.AppDebugConfig;

public final class ThemeResources {
    /**
     * Private, so the shared instance below is the only one.
     */
    private ThemeResources() {

    }

    /**
     * Built eagerly; callers reach every getter through ThemeResources.instance.
     */
    public final static ThemeResources instance = new ThemeResources();

    // 获取开始按钮
    public final int getStartIcon() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? R.drawable.ic_start_red_men
                : R.drawable.ic_start_red;
    }

    /**
     * Returns a color resource id. For women it gives titleWomen, whereas getPrimaryColorRes gives
     * colorAccentWomen; for men both return startTitleMen.
     */
    public final int getAccentColorRes() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? R.color.startTitleMen
                : R.color.titleWomen;
    }

    public final int getHeaderIcon() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? R.drawable.ic_modular_side_men
                : R.drawable.ic_modular_side;
    }


    /**
     * Loads the Drawable now through Context.getDrawable, which needs API 21 or later, instead of
     * returning an id like most getters here.
     */
    public final Drawable getHeaderDrawable() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? AppContextHolder.getContext().getDrawable(R.drawable.item_header_active_day_men)
                : AppContextHolder.getContext().getDrawable(R.drawable.item_header_active_day);
    }

    /**
     * Both branches call the same ten setters, so no value from the other gender is left behind.
     * Accent and primary always receive the same color id.
     */
    public final void applyTheme() {
        if (WorkoutUtils.isGenderMale(AppContextHolder.getContext())) {
            AppDebugConfig.instance.setLegsProgressDrawable(R.drawable.prog_legs_combo_men);
            AppDebugConfig.instance.setCreditButtonBackground(R.drawable.bg_transparent_credit_button_men);
            AppDebugConfig.instance.setReviewCardDrawable(R.drawable.card_end_review_weeks_men);
            AppDebugConfig.instance.setReviewCardBottomDrawable(R.drawable.card_end_review_weeks_bottom_men_bottom);
            AppDebugConfig.instance.setPitProgressDrawable(R.drawable.prog_pit_combo_men);
            AppDebugConfig.instance.setAccentColor(R.color.startTitleMen);
            AppDebugConfig.instance.setPrimaryColor(R.color.startTitleMen);
            AppDebugConfig.instance.setSquareProgressDrawable(R.drawable.prog_square_combo_men);
            AppDebugConfig.instance.setReadySelector(R.drawable.ic_ready_selector_men);
            AppDebugConfig.instance.setAppName(R.string.app_name_men);
        } else {
            AppDebugConfig.instance.setLegsProgressDrawable(R.drawable.prog_legs_combo);
            AppDebugConfig.instance.setCreditButtonBackground(R.drawable.bg_transparent_credit_button);
            AppDebugConfig.instance.setReviewCardDrawable(R.drawable.card_end_review_weeks);
            AppDebugConfig.instance.setReviewCardBottomDrawable(R.drawable.card_end_review_weeks_bottom);
            AppDebugConfig.instance.setPitProgressDrawable(R.drawable.prog_pit_combo);
            AppDebugConfig.instance.setAccentColor(R.color.colorAccentWomen);
            AppDebugConfig.instance.setPrimaryColor(R.color.colorAccentWomen);
            AppDebugConfig.instance.setSquareProgressDrawable(R.drawable.prog_square_combo);
            AppDebugConfig.instance.setReadySelector(R.drawable.ic_ready_selector);
            AppDebugConfig.instance.setAppName(R.string.app_name_women);
        }
    }

    /**
     * Background of a selected onboarding card, as a drawable resource id (GoalCardsHolder passes
     * it to setBackgroundResource).
     */
    public final int getSelectedCardBackground() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? R.drawable.personal_info_button_background_selected_men
                : R.drawable.personal_info_button_background_selected;
    }

    /** Background of the first-run guide's next button once a gender is set (a drawable id). */
    public final int getButtonBackground() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? R.drawable.shape_guide_next_btn_gender_male
                : R.drawable.shape_guide_next_btn_gender_female;
    }

    /** Background of the chosen unit label in the weight dialog (a drawable id). */
    public final int getSelectedBackground() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? R.drawable.bg_unit_selected_men
                : R.drawable.bg_unit_selected;
    }

    /** Background of the chosen unit tab in the height and weight dialog (a drawable id). */
    public final int getSelectedTabBackground() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? R.drawable.bg_unit_tab_selected_men
                : R.drawable.bg_unit_tab_selected;
    }

    /** Theme of the app's alert dialogs (a style id): its buttons take the gendered accent. */
    public final int getDialogTheme() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? R.style.DialogThemeMen
                : R.style.DialogThemeWomen;
    }

    /** Like and dislike buttons of an exercise: selectors, selected when the mark is set. */
    public final int getLikeIcon() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? R.drawable.ic_like_selector_men
                : R.drawable.ic_like_selector;
    }

    public final int getDislikeIcon() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? R.drawable.ic_dislike_selector_men
                : R.drawable.ic_dislike_selector;
    }

    /**
     * A string resource id, to be resolved by the caller.
     */
    public final int getTitleRes() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? R.string.start_title_men
                : R.string.start_title;
    }

    /**
     * A drawable id for the selected exercise tab.
     */
    public final int getTabIcon() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? R.drawable.ic_tab_exercise_selected_men
                : R.drawable.ic_tab_exercise_selected;
    }

    /**
     * Resolves to a color int through Resources.getColor(int), which ignores the current theme. It
     * matches the color id that getPrimaryColorRes returns and that applyTheme stores as primary.
     */
    public final int getPrimaryColor() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? AppContextHolder.getContext().getResources().getColor(R.color.startTitleMen)
                : AppContextHolder.getContext().getResources().getColor(R.color.colorAccentWomen);
    }

    /**
     * The same approach as getPrimaryColor, resolving a gendered white color to an int.
     */
    public final int getSecondaryColor() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? AppContextHolder.getContext().getResources().getColor(R.color.white_men)
                : AppContextHolder.getContext().getResources().getColor(R.color.white);
    }

    /**
     * The id form of getPrimaryColor, for APIs that take a resource id instead of a color int.
     */
    public final int getPrimaryColorRes() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? R.color.startTitleMen
                : R.color.colorAccentWomen;
    }

    /**
     * getFabIcon and each icon getter through getCalendarIcon below return only a drawable id;
     * none of them loads the drawable.
     */
    public final int getFabIcon() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? R.drawable.ic_custom_add_men
                : R.drawable.ic_custom_add;
    }

    /**
     * A drawable id for the active notification icon.
     */
    public final int getNotifyIcon() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? R.drawable.ic_notify_active_men
                : R.drawable.ic_notify_active;
    }

    /**
     * A drawable id for the close icon in management screens.
     */
    public final int getMenuIcon() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? R.drawable.ic_close_management_men
                : R.drawable.ic_close_management;
    }

    public final int getCardIcon() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? R.drawable.ic_card_infinity_men
                : R.drawable.ic_card_infinity;
    }

    /**
     * A drawable id for the badge icon.
     */
    public final int getBadgeIcon() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? R.drawable.ic_badge_infi_men
                : R.drawable.ic_badge_infi;
    }

    public final int getListIcon() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? R.drawable.ic_list_infinity_men
                : R.drawable.ic_list_infinity;
    }

    /**
     * A drawable id for the small banner icon.
     */
    public final int getSmallBannerIcon() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? R.drawable.ic_small_infi_banner_men
                : R.drawable.ic_small_infi_banner;
    }

    public final int getCalendarIcon() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? R.drawable.ic_calendar_infi_men
                : R.drawable.ic_calendar_infi;
    }

    /**
     * Returns a file name rather than a resource. The name differs by gender, so any caller that
     * loads by this name reads a separate file for each gender.
     */
    public final String getDataFileName() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? "wcb.json"
                : "wc.json";
    }

    /**
     * Loads a Drawable right away, like getHeaderDrawable.
     */
    public final Drawable getProfileDrawable() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? AppContextHolder.getContext().getDrawable(R.drawable.im_horizon_long_more_profile_men)
                : AppContextHolder.getContext().getDrawable(R.drawable.im_horizon_long_more_profile_women);
    }

    /**
     * Returns a drawable id, unlike the Drawable getters on either side of it.
     */
    public final int getChartIcon() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? R.drawable.ic_chart_active_night_men
                : R.drawable.ic_chart_active_night;
    }

    public final int getRingIcon() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? R.drawable.ic_list_see_all_men
                : R.drawable.ic_list_see_all;
    }

    /**
     * A drawable id for the progress-done icon.
     */
    public final int getProgressIcon() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? R.drawable.ic_progress_done_icon_men
                : R.drawable.ic_progress_done_icon;
    }

    /**
     * A drawable id for the plan-remove icon.
     */
    public final int getCoachIcon() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? R.drawable.ic_plan_remove_men
                : R.drawable.ic_plan_remove;
    }

    /**
     * A drawable id for the settings icon.
     */
    public final int getSettingsIcon() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? R.drawable.ic_settings_management_men
                : R.drawable.ic_settings_management;
    }

    /**
     * Loads the wide profile image as a Drawable through Context.getDrawable.
     */
    public final Drawable getPlaceholderDrawable() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? AppContextHolder.getContext().getDrawable(R.drawable.im_horizon_wide_profile_men)
                : AppContextHolder.getContext().getDrawable(R.drawable.im_horizon_wide_profile);
    }

    /**
     * A drawable id for the unlit rating star.
     */
    public final int getStarIcon() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? R.drawable.ic_rating_off_men
                : R.drawable.ic_rating_off;
    }

    /**
     * A drawable id for the active close icon.
     */
    public final int getCloseIcon() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? R.drawable.ic_close_active_men
                : R.drawable.ic_close_active;
    }

    /**
     * A selector id; the view's selected state picks which image is drawn.
     */
    public final int getHeartIcon() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? R.drawable.ic_heart_selector_men
                : R.drawable.ic_heart_selector;
    }

    /**
     * A drawable id for the timer icon.
     */
    public final int getTimerIcon() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? R.drawable.ic_timer_primary_men
                : R.drawable.ic_timer_primary;
    }

    /**
     * A six-digit hex color string rather than a resource. It is a literal, so changing the color
     * resources above does not change it.
     */
    public final String getAccentHex() {
        return (WorkoutUtils.isGenderMale(AppContextHolder.getContext()))
                ? "#94B3C7"
                : "#EAAEB6";
    }
}
