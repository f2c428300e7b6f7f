/*
 * Callback run once the lock dialog's Unlock button is pressed and the dialog has closed.
 */
package ss.amongbee.imposterkiller.iterface;

public interface IUnlockDialog {
    void unLock();
}
