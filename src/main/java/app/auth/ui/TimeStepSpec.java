/*
 * Holds a positive time step in seconds, with a start time fixed at zero.
 */
package app.auth.ui;

/** A time step specification. */
public final class TimeStepSpec {
    public final long timeStepSeconds;

    public TimeStepSpec(long timeStep) {
        // A step of 0 or less throws; a step of 30 is stored as given.
        if (timeStep < 1) {
            throw new IllegalArgumentException("Time step must be positive: " + timeStep);
        }
        this.timeStepSeconds = timeStep;
    }

    public long getStartTime() {
        return 0L;
    }

    public long getTimeStep() {
        return timeStepSeconds;
    }
}
