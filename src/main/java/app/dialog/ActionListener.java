/*
 * Callback for progress, given as a count against a total, and for closing.
 */
package app.dialog;

public interface ActionListener {
    void onProgress(int i, int all);
    void onClosed();
}
