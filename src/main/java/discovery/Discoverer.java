/*
 * Common shape of an mDNS browsing backend: start, attach a listener, detach it, report bound
 * addresses.
 */
package discovery;

import java.net.InetAddress;

import javax.jmdns.ServiceListener;

public interface Discoverer
{
	public abstract void start();

	public abstract void addListener(final ServiceListener listener);

	public abstract void stop();

	public abstract InetAddress[] getAddresses();

}
