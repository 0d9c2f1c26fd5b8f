package common;

/**
 * Remembers which screen the user is on: every BaseActivity writes its class name here when it is
 * created, so code without an activity at hand (error reports, logs) can name the current page.
 */
public final class PageTracker {
    private static final PageTracker INSTANCE = new PageTracker();

    /** Simple class name of the screen created last; empty before the first one. */
    public volatile String activityName = "";

    private PageTracker() {
    }

    public static PageTracker getInstance() {
        return INSTANCE;
    }
}
