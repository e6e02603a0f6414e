/*
 * Groups IpRecord objects under one host name, in a map keyed by string.
 */
package app.geo;

import java.util.HashMap;
import java.util.Map;

public final class HostGroup {
	public String name;
	public Map<String, IpRecord> records;
	public HostGroup(final String host) {
		this.name = host;
		this.records = new HashMap<String, IpRecord>();
	}
}
