/*
 * Holds a single shared pair of executors: a thread pool for background work and an I/O executor
 * taken from ExecutorConfig.
 */
package tasks;

import taskimpl.ExecutorConfig;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class Executors2 {

   public static final Executors2 instance = new Executors2();
   public final ExecutorService executor;
   public final Executor ioExecutor;


   public Executors2() {
      // With an unbounded LinkedBlockingQueue, ThreadPoolExecutor queues extra tasks instead of
      // growing past the core size. allowCoreThreadTimeOut lets even core threads exit after one
      // idle second.
      ThreadPoolExecutor pool = new ThreadPoolExecutor(ExecutorConfig.CORE_POOL_SIZE, ExecutorConfig.MAX_POOL_SIZE, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue());
      pool.allowCoreThreadTimeOut(true);
      this.executor = pool;
      this.ioExecutor = ExecutorConfig.instance.ioExecutor;
   }
}
