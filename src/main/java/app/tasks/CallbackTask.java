package app.tasks;

public final class CallbackTask implements Runnable {
    public final int mode;
    public final ServiceHolder target;

    public CallbackTask(ServiceHolder target) {
        this.mode = 0;
        this.target = target;
    }

    @Override
    public final void run() {
        // Any mode other than 0 pauses. Only the one-argument constructor sets mode 0, which
        // starts the callback.
        switch (this.mode) {
            default:
                this.target.callback.pause();
                break;
            case 0:
                this.target.callback.start();
                break;
        }
    }

    // The extra argument only selects the pause action; its value is not used.
    public CallbackTask(ServiceHolder target, int ignored) {
        this.mode = 1;
        this.target = target;
    }
}
