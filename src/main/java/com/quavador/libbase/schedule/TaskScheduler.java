/*
 * Runs delayed one-shot tasks on a pool of daemon threads it creates itself, and returns a numeric
 * id for each task so it can be cancelled later. schedule submits the task, takes the next id,
 * prunes finished entries and records the future; cancel looks up the id, drops the entry and
 * cancels the future with interruption. The id counter and the future map are concurrent types
 * shared by callers on any thread.
 */
package com.quavador.libbase.schedule;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Description：适用于定时任务的执行
 */
public class TaskScheduler implements ThreadFactory {

    private ScheduledExecutorService executor;

    /**
     * ConcurrentHashMap lets schedule prune entries while cancel iterates the keys on another
     * thread.
     */
    private Map<Long, ScheduledFuture> futures = new ConcurrentHashMap<Long, ScheduledFuture>();

    private AtomicLong idGenerator = new AtomicLong();

    // 线程编号计数
    private final AtomicLong threadCount = new AtomicLong();

    public TaskScheduler(int corePoolSize) {
        this.executor = new ScheduledThreadPoolExecutor(corePoolSize, this);
    }

    public TaskScheduler() {
        // Ten core threads are used when no size is given.
        this(10);
    }

    /**
     * 定时任务执行
     *
     * @param task  任务，不能为空
     * @param delay 延时时间，延时时间之后开始执行task
     * @param unit  延时时间单位
     * @return 任务id
     */
    public Long schedule(final Runnable task,
                         long delay,
                         TimeUnit unit) {

        // The task is submitted before its id exists, so with a short delay it can run, or even
        // finish, before the id is stored.
        ScheduledFuture future = executor.schedule(task, delay, unit);

        // Ids start at 1 and rise by one per call, so the first task gets 1 and the third gets 3;
        // no id is handed out twice.
        long id = idGenerator.incrementAndGet();
        // Entries of finished tasks are dropped on a later schedule call; cancel removes the rest.
        for (Iterator<ScheduledFuture> it = futures.values().iterator(); it.hasNext(); ) {
            if (it.next().isDone()) {
                it.remove();
            }
        }
        futures.put(id, future);

        return id;
    }

    /**
     * 定时任务执行，延时单位：毫秒
     *
     * @param task  任务
     * @param delay 延时时间
     * @return 任务id
     */
    public Long schedule(final Runnable task, long delay) {
        return schedule(task, delay, TimeUnit.MILLISECONDS);
    }


    /**
     * 取消任务 true任务已被取消 false存在任务不能被取消
     *
     * @param id 任务id
     * @return 是否已取消
     */
    public boolean cancel(long id) {
        boolean success = false;

        // Falls through with false when the id is absent, which covers unknown ids, ids already
        // cancelled and finished entries already pruned.
        for (Long tid : futures.keySet()) {
            if (tid == id) {
                ScheduledFuture future = futures.get(tid);
                futures.remove(id);
                // Passing true interrupts the task if it is running; a future that has already
                // completed returns false here, though its entry is still removed.
                success = future.cancel(true);
                break;
            }
        }

        return success;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = Executors.defaultThreadFactory().newThread(r);
        t.setName(String.format("dds-scheduled-pool-%d", threadCount.incrementAndGet()));
        // Daemon threads do not keep the JVM alive, so tasks still pending at exit are dropped.
        t.setDaemon(true);
        return t;
    }
}
