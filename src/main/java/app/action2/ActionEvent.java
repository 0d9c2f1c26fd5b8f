/*
 * Carries a single action value; FINISH_ALL is the only action defined.
 */
package app.action2;

public class ActionEvent {
    public enum Action {
        FINISH_ALL
    }

    public Action action;

    public ActionEvent(Action action) {
        this.action = action;
    }
}
