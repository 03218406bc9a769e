/*
 * Holds one lazily created thread pool that runs loader tasks in the background.
 */
package com.rentarix.icall.sickcase.net;

import com.rentarix.icall.sickcase.net.loader.UploadSickImgLoader;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SickPoolThread {
	private static final int corePoolSize = 8;
	private static final int maximumPoolSize = 32;
	private static final int keepAliveTime = 10;

	private static SickPoolThread instance = null;
	private ThreadPoolExecutor executor;
	/**
	 * With this bounded queue the executor keeps 8 threads and queues up to 100 more tasks. Only
	 * then does it grow toward 32 threads, and each extra idle thread ends after 10 seconds.
	 */
	private BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(100);
	private final Set<UploadSickImgLoader> runningSet = new HashSet<UploadSickImgLoader>();

	private SickPoolThread() {
		// Once all 32 threads are busy and the queue holds 100 tasks, the discard policy drops a
		// new task silently and the caller gets no exception.
		executor = new ThreadPoolExecutor(corePoolSize, // core thread pool size
				maximumPoolSize,                        // maximum thread pool size
				keepAliveTime,
				TimeUnit.SECONDS,
				workQueue,                              // queue to use for holding tasks before they are executed
				new ThreadPoolExecutor.DiscardPolicy());
	}

	public static SickPoolThread getInstance() {
		if (instance == null) {
			instance = new SickPoolThread();
		}
		return instance;
	}

	public void addTask(Runnable r) {
		executor.execute(r);
	}
}
