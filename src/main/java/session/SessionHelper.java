package session;

import app.plan.AppState;

/**
 * Clears what this process computed for the current user (picked plan day, cached exercise frames
 * and plan progress), e.g. before the app restarts itself after the gender changed.
 */
public final class SessionHelper {
    private SessionHelper() {
    }

    public static void clear() {
        AppState state = AppState.getInstance();
        state.selectedIndex = -1;
        state.actionMap.clear();
        state.progressMap.clear();
        state.sessionActive = false;
    }
}
