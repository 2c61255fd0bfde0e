// Stand-in for AndroidX core's AutoScrollHelper.ClampedScroller (private)
package scroll;

public final class ScrollRamp {
    public long startTime = Long.MIN_VALUE;
    public long stopTime = -1L;
    public long deltaTime;
    public float stopValue;
    public float velocityY;
    public int rampUpDuration;
    public int rampDownDuration;

    /** Ramp value at time now: rises over rampUpDuration, falls over rampDownDuration after stopTime. */
    public float valueAt(long now) {
        if (now < startTime) {
            return 0.0f;
        }
        if (stopTime < 0 || now < stopTime) {
            return 0.5f * Math.max(0.0f, Math.min(1.0f, (now - startTime) / (float) Math.max(1, rampUpDuration)));
        }
        float down = Math.max(0.0f, Math.min(1.0f, (now - stopTime) / (float) Math.max(1, rampDownDuration)));
        return (1.0f - stopValue) + stopValue * down;
    }
}
