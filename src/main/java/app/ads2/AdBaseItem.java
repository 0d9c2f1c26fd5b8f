/*
 * Empty abstract base shared by the ad item classes, which only extend it.
 */
package app.ads2;

public abstract class AdBaseItem {

    protected AdBaseItem() {

    }

}
