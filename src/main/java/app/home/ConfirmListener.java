/*
 * Two-method callback for reacting to a confirm or a cancel action.
 */
package app.home;

public interface ConfirmListener {
        void onConfirm();
        void onCancel();
}
