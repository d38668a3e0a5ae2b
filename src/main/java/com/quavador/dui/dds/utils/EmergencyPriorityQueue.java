package com.quavador.dui.dds.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 模拟一个简单的支持优先级的阻塞队列
 * <p>
 * EmergencyPriorityQueue 通过指定优先级，保障 urgent 时能够紧急插队执行
 */
public class EmergencyPriorityQueue<E> {
    private final String queueName = "PriorityBlockingQueue";

    /**
     * 优先级，数值越小，优先级越高
     */
    private static final int PRIORITY_EMERGENCY = 0;
    private static final int PRIORITY_HIGH = 1;
    private static final int PRIORITY_NORMAL = 2;

    /**
     * 队列数量
     */
    private final int queueCount = 3;

    /**
     * 用于存放各优先级指令
     */
    private BlockingQueue<E>[] queues = new LinkedBlockingQueue[queueCount];

    /**
     * 记录上一次处理过的 queue
     */
    private int lastPolledIndex = PRIORITY_NORMAL;

    /**
     * 是否处于紧急处理模式
     * 1. poll 的时候只从 QUEUE_EMERGENCY 中取元素
     * 2. offer 的时候标志是否进入紧急模式
     */
    private volatile boolean isEmergencyMode = false;

    /**
     * 标志是否已在首次放入高优先级指令时调用过 onEmergency，
     * 之后再放入高优先级指令不再调用，直到 clear()
     */
    private boolean isHighStarted = false;

    private E emergencyToken = null;

    private EmergencyCallback<E> callback;

    /**
     * 帮助 Queues 决定 poll() 的时候从哪个队列取出元素，替代 Condition 锁实现
     */
    private BlockingQueue<Integer> signals;

    /**
     * 构造，需要设置回调
     *
     * @param callback 回调接口，用于在进入紧急状态的时候发起一些额外操作
     */
    public EmergencyPriorityQueue(EmergencyCallback<E> callback) {
        this.callback = callback;

        //初始化队列
        for (int i = 0; i < queueCount; i++) {
            queues[i] = new LinkedBlockingQueue<>();
        }

        //初始化 signal
        signals = new LinkedBlockingQueue<>();
    }

    /**
     * 自定义并发优先级队列的 offer()
     * 优先插入指定的队列中，然后在 signals 队列中添加一个元素
     *
     * @param priority 优先级，有效优先级如下
     *                 {@link #PRIORITY_EMERGENCY}
     *                 {@link #PRIORITY_HIGH}
     *                 {@link #PRIORITY_NORMAL}
     * @return true 插入成功，反之失败
     */
    public synchronized boolean offer(E e, int priority) {
        boolean offer;
        if (!isValidPriority(priority)) {
            // An unknown priority falls back to normal rather than failing, so offer never
            // indexes outside queues.
            priority = PRIORITY_NORMAL;
        }
        if (priority == PRIORITY_EMERGENCY) {
            if (!isEmergencyMode) {
                // The token is created once per entry into emergency mode; later emergency offers
                // reuse it, so poll leaves the mode only when this same token is taken as the
                // last emergency element.
                emergencyToken = callback.createEmergencyToken();
                isEmergencyMode = true;//紧急状态变化

                offer = queues[PRIORITY_EMERGENCY].offer(e);
                // Only the first emergency offer adds a signal; while in emergency mode poll
                // ignores signals, and that one signal is consumed when the mode ends.
                signals.offer(1);
            } else {
                offer = queues[PRIORITY_EMERGENCY].offer(e);
            }
        } else if (priority == PRIORITY_HIGH) {
            if (!isHighStarted) {
                // onEmergency fires only on the first high-priority offer, not on emergency
                // offers; later high offers skip it until clear() resets the flag.
                callback.onEmergency();
                isHighStarted = true;
                offer = queues[priority].offer(e);
                signals.offer(1);
            } else {
                offer = queues[priority].offer(e);
                signals.offer(1);
            }
        } else {
            offer = queues[priority].offer(e);
            signals.offer(1);
        }

        return offer;
    }

    /**
     * 自定义并发优先级队列的 poll()
     * 如果处于紧急模式下只从 queue[PRIORITY_EMERGENCY] 中取，
     * 如果非紧急模式 signals 作为信号量，信号阻塞成功快速检测优先级队列中的元素；
     * <p>
     * 此处可能看起来有多次 poll() 但仅最多只有一次会返回有效元素，因此性能还是可以接受的
     * <p>
     * 该 poll() 兼容 poll(long timeout, TimeUnit unit)
     */
    public E poll(long timeout, TimeUnit unit) throws InterruptedException {
        E poll = null;
        if (isEmergencyMode) {
            poll = queues[PRIORITY_EMERGENCY].poll(timeout, unit);//emergency mode, don't care signals
            // Leaving emergency mode needs both the token and an empty emergency queue; a token
            // taken while other emergency items remain keeps the mode on.
            synchronized (this) {
                if (poll != null && emergencyToken.equals(poll) && queues[PRIORITY_EMERGENCY].size() == 0) {
                    signals.poll();//only when poll the emergency token as the last element
                    isEmergencyMode = false;
                }
            }
        } else {
            //ignore result
            signals.poll(timeout, unit);

            /**
             * 非紧急模式，可能存在 signals.poll() == null 但是被打断的
             * 也可能存在有多个元素多个线程 signals 只有一个的情况
             * 因此在等待期间进入紧急模式时需要重新 signals.offer(1)
             */

            synchronized (this) {
                //must force offer signal to fit next poll()!
                if (isEmergencyMode) {
                    // If emergency mode began during the wait, the signal taken above belonged to the
                    // emergency offer, so it is put back for the next poll.
                    signals.offer(1);
                }

                //desire result
                for (int i = 0; i < queueCount; i++) {
                    poll = queues[i].poll();
                    if (poll != null) {
                        lastPolledIndex = i;
                        break;
                    }
                }
            }
        }
        return poll;
    }

    /**
     * 清除某个命令，每清除一个命令都会在 signals 中消耗一个 signal
     * 而由于 offer() 的时候每入队一个命令都会在 signals 对应加上一个信号
     * 因此每清除一个命令都导致 signals 对应减少了一个信号，而 queues 不能保证清除了哪个队列一定有剩余
     * <p>
     * 因此 discard 做以下动作
     * 1. 如果 isEmergencyMode = true ，会去除 queues[EMERGENCY] 队列中 offset 及其之前的命令，
     * 并在最后如果 queues[EMERGENCY] 没有其它补充命令则重新放入 emergencyToken
     * <p>
     * 2. 如果正常模式，清理 lastPolledIndex 对应的队列，即上一次被取出的队列，
     * 每取出一个命令都会在 signals 中消耗一枚信号
     */
    public synchronized void discard(E offset) {
        if (isEmergencyMode) {
            //delete offer all from emergency queue when deleting offset
            E poll;
            // Removes from the head up to and including offset; if offset is absent, the whole
            // emergency queue is emptied.
            do {
                poll = queues[PRIORITY_EMERGENCY].poll(); //poll until null
            } while (poll != null && !offset.equals(poll));

            //re-offer emergencyToken when the emergency queue is empty
            if (queues[PRIORITY_EMERGENCY].size() == 0) {
                // Putting the token back keeps emergency mode able to end; it adds no signal
                // because the mode is still on.
                offer(emergencyToken, PRIORITY_EMERGENCY);
            }
            //can't delete other queues, only delete when emergency mode
        } else {
            //poll signal, if null return
            while (signals.poll() != null) {
                //delete according to the last polled queue
                E poll = queues[lastPolledIndex].poll();
                if (poll == null) {
                    //must return a signal for clean last queue next time
                    signals.offer(1);
                    break;
                } else if (offset.equals(poll)) {
                    //complete when deleted offset from last polled queue
                    break;
                }
            }
        }
    }

    /**
     * 从各个队列中删除与 offset 相等的元素
     * 与 discard 的区别是他不会管控逻辑需要删除多少元素，而是能删多少就删多少
     */
    public synchronized void removeAll(E offset) {
        if (isEmergencyMode) {
            //delete all
            while (queues[PRIORITY_EMERGENCY].remove(offset)) ;

            //re-offer emergencyToken when the emergency queue is empty
            if (queues[PRIORITY_EMERGENCY].size() == 0) {
                offer(emergencyToken, PRIORITY_EMERGENCY);
            }
        }
        // Only high and normal queues are counted by signals here; emergency removals above take
        // no signal.
        for (int i = PRIORITY_HIGH; i < queueCount; i++) {
            //consume one signal for each removed element
            while (signals.poll() != null) {
                //force remove all elements equal offset in siblings queues(normal/high)
                if (!queues[i].remove(offset)) {
                    //give back the signal when nothing was removed
                    signals.offer(1);
                    break;
                }
            }
        }
    }

    /**
     * 清除
     */
    public synchronized void clear() {
        // Signals are cleared with the queues so no stale signal wakes a later poll onto empty
        // queues.
        signals.clear();
        for (int i = 0; i < queueCount; i++) {
            queues[i].clear();
        }
        isEmergencyMode = false;
        isHighStarted = false;
    }

    /**
     * 手动释放一枚信号
     * 用于存在不同线程先检查了一次 size 和调用 poll 时 queue 无元素返回 null 时
     */
    public void signal() {
        // Adds one signal without an element, for a caller whose poll found empty queues after
        // seeing a nonzero size.
        signals.offer(1);
    }

    /**
     * 描述队列，协助调试
     */
    public String describe() {
        String des = "";
        des += queueName
                + ": isEmergencyMode = " + isEmergencyMode
                + ", signal = " + signals.size()
                + ", QUEUE_EMERGENCY = " + queues[PRIORITY_EMERGENCY].size()
                + ", QUEUE_HIGH = " + queues[PRIORITY_HIGH].size()
                + ", QUEUE_NORMAL = " + queues[PRIORITY_NORMAL].size();
        return des;
    }

    private boolean isValidPriority(int priority) {
        return priority == PRIORITY_EMERGENCY
                || priority == PRIORITY_HIGH
                || priority == PRIORITY_NORMAL;
    }

    public interface EmergencyCallback<E> {
        //首次放入高优先级指令时回调
        void onEmergency();

        //产生一个标记元素，取出它时结束紧急模式
        E createEmergencyToken();
    }
}
