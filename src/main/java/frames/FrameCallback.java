/*
 * Declares a single callback that receives a frame's timestamp in nanoseconds.
 */
package frames;

public interface FrameCallback {

    public void doFrame(long frameTimeNanos);
}
