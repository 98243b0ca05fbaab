package com.brivelin.sixfoot.showutil.observer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 
 *   多线程池
 */
public  final class ThreadPool {

	/**
	 * At most three tasks run at once. Further submissions wait in the pool's queue.
	 */
	private final int poolSize=3;
	private ExecutorService executor;
	private static ThreadPool instance;

	private ThreadPool() {
		executor = Executors.newFixedThreadPool(poolSize);
	}

	/**
	 * Synchronized so concurrent first calls cannot create two pools.
	 */
	public static synchronized ThreadPool getInstance() {
		if (instance == null) {
			instance = new ThreadPool();
		}
		return instance;
	}

	public ExecutorService getExecutor() {
		return executor;
	}
}
