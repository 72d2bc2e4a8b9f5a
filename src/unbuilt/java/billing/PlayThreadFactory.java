/*
 * Wraps Executors.defaultThreadFactory and renames each thread it creates. The counter starts at
 * 1, and getAndIncrement gives each thread its own number even across threads, so the first two
 * threads are named PlayBillingLibrary-1 and PlayBillingLibrary-2.
 */
package billing;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates threads named "PlayBillingLibrary-" followed by a running number.
 */
public final class PlayThreadFactory implements ThreadFactory {
    public final ThreadFactory defaultFactory;
    public final AtomicInteger threadCounter;

    public PlayThreadFactory(BillingClientImpl client) {
        AtomicInteger counter = new AtomicInteger(1);
        this.defaultFactory = Executors.defaultThreadFactory();
        this.threadCounter = counter;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        Thread newThread = defaultFactory.newThread(runnable);
        int threadNumber = threadCounter.getAndIncrement();
        newThread.setName(new StringBuilder(30).append("PlayBillingLibrary-").append(threadNumber).
                toString());
        return newThread;
    }
}
