/*
 * Holds one IP address for a host, with a list of host:port endpoints and an index.
 */
package app.geo;

import java.util.ArrayList;
import java.util.List;

public final class IpRecord {
	public String ip;
	public List<HostPort> endpoints;
	public int index;
	public String host;
	public IpRecord(final String host, final String ip) {
		this.host = host;
		this.ip = ip;
		this.endpoints = new ArrayList<HostPort>();
	}
}
