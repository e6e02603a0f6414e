/*
 * Creates non-daemon, normal-priority threads named from a pool name, giving each factory its own
 * number and each thread its own sequence.
 */
package app.geo;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
	private static final AtomicInteger poolCounter = new AtomicInteger(1);
	private final ThreadGroup group;
	private final AtomicInteger
					threadCounter;
	private final String namePrefix;
	public NamedThreadFactory(final String name) {
		this.threadCounter = new AtomicInteger(1);
		final SecurityManager s = System.getSecurityManager();
		this.group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
		// The first factory built with "X" names its threads X-1-thread-1, X-1-thread-2, and so
		// on; the next factory starts at X-2-thread-1.
		this.namePrefix = name + "-" + NamedThreadFactory.poolCounter.getAndIncrement() + "-thread-";
	}
	public final Thread newThread(final Runnable r) {
		final Thread t = new Thread(this.group, r, this.namePrefix + this.threadCounter.getAndIncrement(), 0L);
		if (t.isDaemon()) {
			t.setDaemon(false);
		}
		try {
			t.setPriority(Thread.NORM_PRIORITY);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}
}
