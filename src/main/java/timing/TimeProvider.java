package timing;

/**
 * The clock that the weather SDK's schedules read.
 */
public final class TimeProvider {
    private static final TimeProvider INSTANCE = new TimeProvider();

    public static TimeProvider getInstance() {
        return INSTANCE;
    }

    /** Milliseconds since the epoch. */
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
