package app.geo;

import android.os.Bundle;

public abstract class CheckTask {

	private String name;
	private String description;
	private boolean enabled;
	
	public CheckTask(String name, String desc) {
		this.name = name;
		this.description = desc;
		this.enabled = true;
	}
	
	/**
	 * A disabled task reports false without running doCheck. Since nothing in CheckTask sets
	 * enabled to false, every task stays enabled.
	 */
	public final boolean check(Bundle context) {
		if (!enabled) {
			return false;
		}
		
		return doCheck(context);
	}
	
	protected abstract boolean doCheck(Bundle context);
	
	public void reset() {}
	
	@Override
	public String toString() {
		return "[name=" + name + ",desc=" + description + ",enabled=" + enabled + "]";
	}
	
}
