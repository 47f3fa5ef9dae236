package app.storage;

/**
 * The managers' time source, in nanoseconds of a monotonic clock.
 */
public class Clock {
    public long now() {
        return System.nanoTime();
    }
}
