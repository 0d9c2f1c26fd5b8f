package rating;

/**
 * Stand-in for the maker's rate-prompt library (not served): what the rate prompt tells its host.
 */
public interface RateActionListener {
    void onDialogShown();

    void onDialogDismissed();

    void onRateEvent(String category, String action, String label);

    void onRateError(Throwable throwable);

    /** The user rated with this many stars and chose to rate. */
    void onStarSelected(int rating);

    /** The user picked fewer stars (or closed the prompt): the host may ask for feedback instead. */
    void onLaterSelected(int rating);
}
