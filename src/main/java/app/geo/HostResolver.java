/*
 * Contract for looking up the IpRecord that belongs to a host.
 */
package app.geo;

public interface HostResolver {

	public IpRecord findRecord(String host );
}
