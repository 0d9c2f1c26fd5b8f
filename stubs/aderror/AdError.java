// Stand-in for the ad network SDK, which is not served: the error a failed ad load reports.
package aderror;

/** Why an ad did not load; toString gives the message (callers log it). */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
