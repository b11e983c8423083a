/*
 * Work that TaskScheduler runs again and again until it is cancelled.
 */
package com.privevia.assemble.task;

import java.util.concurrent.ScheduledFuture;

public abstract class RepeatTask {
    ScheduledFuture<?> future;

    protected abstract void execute();

    public boolean isRunning() {
        return future != null && !future.isCancelled();
    }
}
