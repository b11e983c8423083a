/*
 * Checks that TaskScheduler runs a RepeatTask over and over, with isRunning following schedule and
 * cancel. Once cancelled, the task must run no more.
 */
package com.privevia.assemble.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskSchedulerTest {

    @Test
    public void repeatsUntilCancelled() throws Exception {
        final AtomicInteger runs = new AtomicInteger();
        // The latch opens after three runs, so the test does not depend on exact timing.
        final CountDownLatch threeRuns = new CountDownLatch(3);
        RepeatTask task = new RepeatTask() {
            @Override
            protected void execute() {
                runs.incrementAndGet();
                threeRuns.countDown();
            }
        };
        assertFalse(task.isRunning());
        // Schedules the task with no delay and a period of 10.
        TaskScheduler.getInstance().schedule(task, 0, 10);
        assertTrue(task.isRunning());
        // Waits up to two seconds for at least three runs.
        assertTrue(threeRuns.await(2, TimeUnit.SECONDS));

        TaskScheduler.getInstance().cancel(task);
        assertFalse(task.isRunning());
        // The short pause lets a run that was already under way finish before the count is taken.
        Thread.sleep(30);
        int afterCancel = runs.get();
        Thread.sleep(50);
        // No run happened in the further 50 ms after cancel.
        assertEquals(afterCancel, runs.get());
        // Cancelling null must not throw.
        TaskScheduler.getInstance().cancel(null);
    }
}
