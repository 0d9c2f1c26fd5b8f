/*
 * Callbacks from a weight row: a tap on the row, and a switch of unit.
 */
package app.home;

public interface WeightListener {
    void onClick();
    void onUnitChanged(int unit);
}
