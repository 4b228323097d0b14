// Stand-in for xUtils' task executor (org.xutils.common.task.PriorityExecutor), which no registry serves.
// Written from this app's calls only: a pool of poolSize daemon threads taking queued tasks first-in first-out
// (fifo true) or last-in first-out (fifo false). Idle threads end after a while.
package org.xutils.common.task;

import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class PriorityExecutor implements Executor {

    private static final AtomicLong SEQ = new AtomicLong();

    private final boolean fifo;
    private final ThreadPoolExecutor pool;

    public PriorityExecutor(int poolSize, boolean fifo) {
        this.fifo = fifo;
        pool = new ThreadPoolExecutor(poolSize, poolSize, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "xutils-task");
                t.setDaemon(true);
                return t;
            }
        });
        pool.allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(new Queued(command, fifo ? SEQ.incrementAndGet() : -SEQ.incrementAndGet()));
    }

    private static final class Queued implements Runnable, Comparable<Queued> {
        private final Runnable command;
        private final long order;

        Queued(Runnable command, long order) {
            this.command = command;
            this.order = order;
        }

        @Override
        public void run() {
            command.run();
        }

        @Override
        public int compareTo(Queued other) {
            return Long.compare(order, other.order);
        }
    }
}
