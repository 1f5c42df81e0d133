/*
 * Names each pool thread with a fixed prefix and an atomic counter starting at 0, so no two
 * threads share a number.
 */
package com.zensatix.shouhuan.net.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程工厂
 */
class NamedThreadFactory implements ThreadFactory {

	private final AtomicInteger threadNumber = new AtomicInteger();

	@Override
	public Thread newThread(Runnable runnable) {
		return new Thread(runnable, "myThreadPool thread:" + threadNumber.getAndIncrement());
	}
}
