/*
 * Runs network tasks on one shared thread pool and can refuse them with a toast when the
 * application reports no connection.
 */
package com.zensatix.shouhuan.net.executor;

import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.util.ToastUtil;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程队列类
 */
public class RequestQueue {

	/**
	 * 核心线程池的大小
	 */
	private static int CORE_POOL_SIZE = 6;

	/**
	 * 线程池最大线程数
	 */
	private static int MAX_POOL_SIZE = 100;

	/**
	 * 空闲线程的存活时间（秒）
	 */
	private static int KEEP_ALIVE_TIME = 10000;

	/**
	 * 待执行任务队列
	 */
	private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(
			10);

	private static ThreadFactory threadFactory = new NamedThreadFactory();

	/**
	 * 创建自定义线程池
	 */
	private static ThreadPoolExecutor executor = new ThreadPoolExecutor(
			CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.SECONDS,
			workQueue, threadFactory);

	/**
	 * 根据网络在线状态是否在线，有条件的执行线程
	 * @param runnable
	 */
	public static void executeIfOnline(Runnable runnable) {
		// Reads the application's networkConnected flag at call time; when it is false the task is
		// dropped, not queued, and only the toast appears.
		if (MyApplication.instance.networkConnected) {
			// The pool runs up to 6 tasks on core threads, queues the next 10, then adds threads
			// up to 100; a task arriving beyond that is rejected by the executor's default policy
			// with RejectedExecutionException.
			executor.execute(runnable);
		} else {
			ToastUtil.showToast(MyApplication.instance.getApplicationContext(), "\u7f51\u7edc\u5df2\u7ecf\u65ad\u5f00");
		}
	}

	/**
	 * 本应用给予这个选项，用户可以忽略网络状态
	 * @param runnable
	 * @param checkNetwork 为true时先检查网络状态，为false时直接执行
	 */
	public static void executeConditionally(Runnable runnable,
			boolean checkNetwork) {
		// With checkNetwork true this behaves exactly like executeIfOnline; with false the task is
		// submitted whatever the connection state.
		if (checkNetwork) {
			if (MyApplication.instance.networkConnected) {
				executor.execute(runnable);
			} else {
				ToastUtil.showToast(MyApplication.instance.getApplicationContext(), "\u7f51\u7edc\u5df2\u7ecf\u65ad\u5f00");
			}
		} else { // 直接执行网络同步线程
			executor.execute(runnable);
		}
	}
}
