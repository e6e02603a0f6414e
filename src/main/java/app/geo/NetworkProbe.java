/*
 * Tests whether the fixed probe host is reachable. It first runs a one-packet ping on the business
 * pool and, if the ping cannot run, falls back to a TCP connect on port 80.
 */
package app.geo;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class NetworkProbe {
	static String probeHost = "info.probe.example";
	public static boolean isPingable() {
		final CountDownLatch counter = new CountDownLatch(1);
		final boolean[] rst = {false};
		BusinessExecutor.Holder.get().executor.execute(new ProbeTask(rst, counter));
		try {
			// Waits at most 5 seconds. If the probe has not finished by then, rst[0] is still
			// false and that is what gets returned.
			counter.await(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return rst[0];
	}
	private static boolean canConnect(final String address) {
		boolean conn = false;
    	Socket socket = null;
    	try {
    		socket = new Socket();
    		// The connect attempt times out after 5000 ms, and any failure yields false.
    		socket.connect(new InetSocketAddress(address, 80), 5000);
    		conn = socket.isConnected();
    	} catch (Throwable ignored) {
    		ignored.printStackTrace();
    	} finally {
    		if (socket != null) {
    			try {
    				socket.close();
    			} catch (Throwable ignored) {
    				ignored.printStackTrace();
    			}
    		}
    	}
    	return conn;
	}
	public static boolean isHostReachable() {
		return canConnect(NetworkProbe.probeHost);
	}
}
