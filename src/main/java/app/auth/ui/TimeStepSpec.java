package app.auth.ui;

/** A time step specification. */
public final class TimeStepSpec {
    public final long timeStep;

    public TimeStepSpec(long timeStep) {
        if (timeStep < 1) {
            throw new IllegalArgumentException("Time step must be positive: " + timeStep);
        }
        this.timeStep = timeStep;
    }

    public long getStartTime() {
        return 0L;
    }

    public long getTimeStep() {
        return timeStep;
    }
}
