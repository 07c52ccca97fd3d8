/*
 * A single shared fixed pool of three threads, created when the class loads. Tasks added beyond
 * three running ones wait in the pool's queue.
 */
package com.dalnobex.ad.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 下载图片的线程池 */
public class ThreadPool {
	private static final ThreadPool instance = new ThreadPool();
	/**
	 * Three workers cap the number of image downloads that run at once.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);

	public static ThreadPool getInstance() {
		return instance;
	}

	public void addTask(Runnable task) {
		executor.execute(task);
	}
}
