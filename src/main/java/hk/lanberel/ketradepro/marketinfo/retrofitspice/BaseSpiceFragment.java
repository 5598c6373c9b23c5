package hk.lanberel.ketradepro.marketinfo.retrofitspice;

import android.app.Fragment;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fragment with a request manager: requests run on a background thread while the fragment is
 * started, and their listeners are called on the main thread. Results that arrive after onStop
 * are dropped.
 */
public class BaseSpiceFragment extends Fragment {

    public abstract static class SpiceRequest<T> {
        public abstract T loadDataFromNetwork() throws Exception;
    }

    public interface RequestListener<T> {
        void onRequestFailure(Exception e);

        void onRequestSuccess(T result);
    }

    public static final class SpiceManager {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private ExecutorService executor;

        public synchronized void start() {
            if (this.executor == null) {
                this.executor = Executors.newSingleThreadExecutor();
            }
        }

        public synchronized void shouldStop() {
            if (this.executor != null) {
                this.executor.shutdownNow();
                this.executor = null;
            }
        }

        public synchronized boolean isStarted() {
            return this.executor != null;
        }

        public synchronized <T> void execute(final SpiceRequest<T> request, final RequestListener<T> listener) {
            if (this.executor == null) {
                return;
            }
            this.executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final T result = request.loadDataFromNetwork();
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRequestSuccess(result);
                            }
                        });
                    } catch (final Exception e) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRequestFailure(e);
                            }
                        });
                    }
                }
            });
        }

        private void post(final Runnable delivery) {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isStarted()) {
                        delivery.run();
                    }
                }
            });
        }
    }

    private final SpiceManager spiceManager = new SpiceManager();

    public SpiceManager getSpiceManager() {
        return this.spiceManager;
    }

    @Override
    public void onStart() {
        this.spiceManager.start();
        super.onStart();
    }

    @Override
    public void onStop() {
        this.spiceManager.shouldStop();
        super.onStop();
    }
}
