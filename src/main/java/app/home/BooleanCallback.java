/*
 * Receives the switch's checked state after a tap on a switch row.
 */
package app.home;

public interface BooleanCallback {
    void onToggled(boolean checked);
}
