/*
 * Holds one process-wide executor with a single worker thread. Runnables given to post therefore
 * run one at a time, off the caller's thread, in the order post was called.
 */
package app.analytics.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread, for calls that block.
 */
public class InstanceHolder {
    private static final InstanceHolder sInstance = new InstanceHolder();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static InstanceHolder getInstance() {
        return sInstance;
    }

    public void post(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
