package concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The background thread pool for quote and product look-ups.
 */
public final class ExecutorHolder {

    private static final ExecutorHolder instance = new ExecutorHolder();

    public final Executor executor = Executors.newCachedThreadPool();

    private ExecutorHolder() {
    }

    public static ExecutorHolder getInstance() {
        return instance;
    }
}
