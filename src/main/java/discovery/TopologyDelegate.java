package discovery;

import javax.jmdns.NetworkTopologyDiscovery;

// SKELETON
final class TopologyDelegate implements NetworkTopologyDiscovery.Factory.ClassDelegate
{
	TopologyDelegate(MultiInterfaceDiscoverer d)
	{
	}

	public NetworkTopologyDiscovery newNetworkTopologyDiscovery()
	{
		return null;
	}
}
