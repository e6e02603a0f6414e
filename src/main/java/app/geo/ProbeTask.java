/*
 * Pings the probe host once with a 5 second deadline and stores exit status 0 as true in the
 * shared array; only an exception falls back to the TCP check. It then releases the latch.
 */
package app.geo;

import java.util.concurrent.CountDownLatch;

final  class ProbeTask implements Runnable {
	private  CountDownLatch latch;
	private  boolean[]      result;
	public final void run() {
		try {
			final Process p = Runtime.getRuntime().exec("ping -c 1 -w 5 " + NetworkProbe.probeHost);
			int status = p.waitFor();
			this.result[0] = (status == 0);
		} catch (Throwable ignored) {
			result[0] = NetworkProbe.isHostReachable();
		}
		this.latch.countDown();
	}
	ProbeTask(final boolean[] result, final CountDownLatch latch) {
		this.result = result;
		this.latch = latch;
	}
}
