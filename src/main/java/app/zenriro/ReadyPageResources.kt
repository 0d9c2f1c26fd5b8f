/*
 * Groups resource ids into Kotlin objects so the ready page reads them as named properties; each
 * object fills its vals once, on first access.
 */
package app.zenriro

import com.evvavo.shap.for_.you.R

// The resources of the ready page (ActionFeedbackFragment) under the names it reads them by.

object BasePickerHolder {
    /**
     * These are plain vals, not const, so Java callers go through the object's INSTANCE and a
     * getter, as in BasePickerHolder.INSTANCE.getProgressBar().
     */
    val progressBar = R.id.step_progress_bar
    val settingsButton = R.id.settings_view
    val orientationButton = R.id.orientation_btn
    val leftGuideline = R.id.left_guideline
    val rightGuideline = R.id.right_guideline
    val topGuideline = R.id.top_guideline
    val bottomGuideline = R.id.bottom_guideline
    val backgroundView = R.id.bg_view
    val likeButton = R.id.like_btn
    val dislikeButton = R.id.dislike_btn
    val dislikeContainer = R.id.dislike_container
}

object Layouts {
    val actionFeedback = R.layout.fragment_action_feedback
}

object BaseActivity {
    val countdownBackground = R.color.countdown_bg
    val countdownColor = R.color.countdown_color
    val countdownStrokeStart = R.color.countdown_stroke_start
    val countdownStrokeEnd = R.color.countdown_stroke_end
    val textColor = R.color.action_name_text
    val tintLandscape = R.color.tint_landscape
    val tintPortrait = R.color.tint_portrait
    val backgroundLandscape = R.color.bg_landscape
    val backgroundPortrait = R.color.bg_portrait
}

object Icons {
    val likeNormal = R.drawable.ic_like
    val likeSelected = R.drawable.ic_like_selected
    val dislikeNormal = R.drawable.ic_dislike
    val dislikeSelected = R.drawable.ic_dislike_selected
    val iconLandscape = R.drawable.ic_orientation_landscape
    val iconPortrait = R.drawable.ic_orientation_portrait
    /**
     * leadingIcon and trailingIcon both name ic_next, so pointing one at other art means editing
     * only that line.
     */
    val leadingIcon = R.drawable.ic_next
    val trailingIcon = R.drawable.ic_next
    val subtitleIcon = R.drawable.ic_action_name_arrow
}

object EditedWorkoutStore {
    /**
     * The only string id here; the other objects hold view ids, a layout, colors and drawables.
     */
    val skipButtonText = R.string.player_skip
}
