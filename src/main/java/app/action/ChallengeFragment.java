package app.action;

/**
 * The exercise page of a challenge (WorkoutActivity with "is_challenge"): the same counting as
 * the exercise page, found again under its own tag, with no way back to an earlier action.
 */
public class ChallengeFragment extends ActionFragment {

    @Override
    public String getPageName() {
        return "Challenge";
    }

    @Override
    protected void onPreviousClick() {
    }
}
