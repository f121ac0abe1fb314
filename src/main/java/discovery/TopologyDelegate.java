package discovery;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;

import javax.jmdns.NetworkTopologyDiscovery;
import javax.jmdns.impl.NetworkTopologyDiscoveryImpl;

/**
 * Makes the JmmDNS of a MultiInterfaceDiscoverer use the same addresses JmdnsDiscoverer chooses
 * from: the IPv4 addresses of interfaces that are up and support multicast, loopback left out.
 */
final class TopologyDelegate implements NetworkTopologyDiscovery.Factory.ClassDelegate
{
	TopologyDelegate(final MultiInterfaceDiscoverer discoverer)
	{
	}

	@Override
	public final NetworkTopologyDiscovery newNetworkTopologyDiscovery()
	{
		return new NetworkTopologyDiscoveryImpl()
		{
			@Override
			public boolean useInetAddress(final NetworkInterface networkInterface, final InetAddress address)
			{
				return !(address instanceof Inet6Address) && super.useInetAddress(networkInterface, address);
			}
		};
	}
}
