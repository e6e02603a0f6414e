/*
 * Single process-wide cached thread pool, created when Holder is first used; its threads come from
 * NamedThreadFactory, are reused when idle and created on demand.
 */
package app.geo;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public final  class BusinessExecutor {
	public  ThreadPoolExecutor executor =
					(ThreadPoolExecutor) Executors.newCachedThreadPool(new NamedThreadFactory("HalleyBusiTaskPoolHolder"));
	private BusinessExecutor() {
	}

	public static final class Holder {
		private static final BusinessExecutor INS = new BusinessExecutor();
		public static BusinessExecutor get() {
			return INS;
		}
	}
}
