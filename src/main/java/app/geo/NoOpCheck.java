package app.geo;

import android.os.Bundle;

public final class NoOpCheck extends CheckTask implements Resettable {

	/**
	 * One shared instance: its check never passes, and it keeps no state to reset.
	 */
	public static final NoOpCheck INSTANCE = new NoOpCheck();
	
	private NoOpCheck() {
		super("dummy", "dummy");
	}
	
	public static Resettable getInstance() {
		return INSTANCE;
	}

	@Override
	public final void reset() {}

	@Override
	protected final boolean doCheck(Bundle context) {
		
		return false;
	}

}
