/*
 * Runs RepeatTasks at a fixed rate on one background thread.
 */
package com.privevia.assemble.task;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * One instance serves the whole process. All tasks share one thread, so a slow execute delays
 * every other task.
 */
public class TaskScheduler {
    private static final TaskScheduler instance = new TaskScheduler();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "TaskScheduler");
            // A daemon thread does not keep the JVM alive.
            thread.setDaemon(true);
            return thread;
        }
    });

    public static TaskScheduler getInstance() {
        return instance;
    }

    /**
     * The future is stored on the task so that isRunning and cancel can reach it. Scheduling the
     * same task again replaces the stored future, but the earlier schedule keeps running.
     */
    public void schedule(final RepeatTask task, long delayMs, long periodMs) {
        task.future = executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // If execute throws, scheduleAtFixedRate runs this task no more.
                task.execute();
            }
        }, delayMs, periodMs, TimeUnit.MILLISECONDS);
    }

    public void cancel(RepeatTask task) {
        if (task != null && task.future != null) {
            // Passing false lets a run already in progress finish; later runs are dropped.
            task.future.cancel(false);
        }
    }
}
