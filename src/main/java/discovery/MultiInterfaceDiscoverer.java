/*
 * Browses HTTP and HTTPS mDNS services on every interface that JmmDNS manages, with interface
 * discovery delegated to TopologyDelegate. start must run before the other methods, because it
 * installs the delegate and fetches the JmmDNS instance they all use. addListener clears each
 * per-interface cache before registering, so known services are reported again.
 */
package discovery;

import java.io.IOException;
import java.net.InetAddress;

import javax.jmdns.JmDNS;
import javax.jmdns.JmmDNS;
import javax.jmdns.NetworkTopologyDiscovery;
import javax.jmdns.ServiceListener;
import javax.jmdns.impl.JmDNSImpl;

public final class MultiInterfaceDiscoverer implements Discoverer
{
	private JmmDNS			jmmDns;
	private ServiceListener	listener;

	@Override
	public final void start()
	{
		// The delegate is installed before getInstance so that JmmDNS uses it when enumerating
		// interfaces.
		NetworkTopologyDiscovery.Factory.setClassDelegate(new TopologyDelegate(this));
		this.jmmDns = JmmDNS.Factory.getInstance();
	}

	@Override
	public final void addListener(final ServiceListener listener)
	{
		for (final JmDNS dns : this.jmmDns.getDNS())
		{
			((JmDNSImpl)dns).getCache().clear();
		}
		this.jmmDns.addServiceListener("_http._tcp.local.", listener);
		this.jmmDns.addServiceListener("_https._tcp.local.", listener);
		this.listener = listener;
	}

	@Override
	public final void stop()
	{
		if (this.listener != null)
		{
			jmmDns.removeServiceListener("_http._tcp.local.", this.listener);
			jmmDns.removeServiceListener("_https._tcp.local.", this.listener);
			this.listener = null;
		}
	}

	@Override
	public final InetAddress[] getAddresses()
	{
		try
		{
			return this.jmmDns.getInetAddresses();
		}
		catch (IOException ignored)
		{
		}
		// Null when the addresses cannot be read; callers must allow for it.
		return null;
	}
}
