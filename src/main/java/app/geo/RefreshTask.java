/*
 * Reloads the owning BlackList from storage each time the scheduler runs it.
 */
package app.geo;

final  class RefreshTask implements Runnable {
	private                        BlackList owner;
	public final void run() {
		this.owner.loadEntries();
	}
	RefreshTask(final BlackList owner) {
		this.owner = owner;
	}
}
