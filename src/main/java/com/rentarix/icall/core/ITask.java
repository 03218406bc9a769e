package com.rentarix.icall.core;

/**
 * A unit of work for {@link com.rentarix.icall.core.pool.ThreadPoolManager}.
 */
public interface ITask extends Runnable {

	/** Frees what the task holds once it has run. */
	void released();

	int getState();

	String getName();

	/** Asks the task not to deliver its result. */
	void cancel();
}
