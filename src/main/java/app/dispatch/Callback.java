package app.dispatch;

/** Work handed to ActionRunnable kind 0. */
public interface Callback {
    void invoke();
}
