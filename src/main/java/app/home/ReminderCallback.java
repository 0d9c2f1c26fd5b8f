/*
 * Receives an updated IntStore, or a dismissal that carries no value.
 */
package app.home;

public interface ReminderCallback {
    void onChanged(IntStore intStore);

    void onDismiss();
}
