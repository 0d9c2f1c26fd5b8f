/*
 * Callback run when the user picks either action on the unlock tip.
 */
package app.home.ui;

public interface UnlockListener {
    void onUnlock();
}
