/*
 * Builds threadCount threads. When there is more than one, thread 0 runs runner and the rest run
 * worker; a pool of one runs worker only. startThreads starts them all as daemons, and stopThreads
 * interrupts them and drops the array.
 */
package com.amap.api.overlay;

class ThreadPool {
	private Thread[] threads;

	public ThreadPool(int threadCount, Runnable runner, Runnable worker) {
		this.threads = new Thread[threadCount];

		for(int i = 0; i < threadCount; ++i) {
			if(i == 0 && threadCount > 1) {
				this.threads[i] = new Thread(runner);
			} else {
				this.threads[i] = new Thread(worker);
			}
		}

	}

	public void startThreads() {
		try {
			for (Thread thread : this.threads) {
				thread.setDaemon(true);
				thread.start();
			}
		} catch (Throwable e) {
            ErrorLogger.log(e, "ThreadPool", "start");
		}
	}

	public void stopThreads() {
		if(this.threads != null) {
			int length = this.threads.length;

			for(int i = 0; i < length; ++i) {
				// Interrupting only asks the thread to stop, so runner and worker must check for
				// interruption to exit.
				this.threads[i].interrupt();
				this.threads[i] = null;
			}

			this.threads = null;
		}
	}
}
