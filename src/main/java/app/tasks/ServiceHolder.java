package app.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds a task callback and starts or pauses it on the main thread.
 */
public final class ServiceHolder {
    public final TaskCallback callback;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public ServiceHolder(TaskCallback callback) {
        this.callback = callback;
    }

    public void start() {
        handler.post(new CallbackTask(this));
    }

    public void pause() {
        handler.post(new CallbackTask(this, 1));
    }
}
