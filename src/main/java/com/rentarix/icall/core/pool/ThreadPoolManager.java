/*
 * Holds one process-wide executor, created on first use, and hands each ITask to it wrapped in a
 * Runnable. The wrapper logs anything the task throws under the task's name.
 */
package com.rentarix.icall.core.pool;

import com.rentarix.icall.core.ITask;
import com.rentarix.icall.utils.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks on a shared pool of background threads. The pool grows as needed, so a task is
 * never held up behind slow network requests.
 */
public class ThreadPoolManager {

	private static final String TAG = LogUtil.getLogUtilsTag(ThreadPoolManager.class);
	private static ThreadPoolManager instance;

	private final ExecutorService mPool;

	private ThreadPoolManager() {
		// A cached pool reuses idle threads and starts a new one when all are busy, so the number
		// of threads has no fixed limit.
		mPool = Executors.newCachedThreadPool(new ThreadFactory() {
			private final AtomicInteger count = new AtomicInteger();

			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "ccp-pool-" + count.incrementAndGet());
				// Daemon threads do not keep the process alive, so running tasks may be cut off at
				// shutdown.
				t.setDaemon(true);
				return t;
			}
		});
	}

	/**
	 * The method is synchronized so two threads calling it at once cannot each build a pool.
	 */
	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	public void addTask(final ITask task) {
		if (task == null) {
			return;
		}
		mPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} catch (Throwable e) {
					LogUtil.e(TAG, "task " + task.getName() + " failed: " + e);
				}
			}
		});
	}
}
