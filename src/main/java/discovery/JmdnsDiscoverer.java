/*
 * Browses HTTP and HTTPS mDNS services through one JmDNS instance bound to a single local address.
 * start does nothing. The first addListener picks the address and creates JmDNS, trying in order:
 * the "mdns.ipaddress" setting, the local host, the first IPv4 non-loopback address of an up
 * multicast interface, and finally 0.0.0.0. Later addListener calls reuse that instance and clear
 * its cache so services are reported again. stop detaches the listener but keeps JmDNS running.
 */
package discovery;

import app.MainController;

import device.install.DeviceInfo;

import app.log.Log;

import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceListener;
import javax.jmdns.impl.JmDNSImpl;

public final class JmdnsDiscoverer implements Runnable, Discoverer
{
	private JmDNS										dns;
	private InetAddress									address;
	/**
	 * Remembered so stop can remove the same listener from both service types.
	 */
	private ServiceListener								listener;
	private static final Pattern						IPV4_PATTERN;

	@Override
	public final void start()
	{
	}

	@Override
	public final void addListener(final ServiceListener listener)
	{
		try
		{
			if (this.dns == null)
			{
				InetAddress addr;
				// The local host is kept only when no address is configured and it is an IPv4
				// non-loopback address.
				if ((addr = configuredAddress()) == null && ((addr = InetAddress.getLocalHost()).isLoopbackAddress() || addr instanceof Inet6Address))
				{
					// Fall back to the first IPv4 non-loopback address of an active multicast interface
					final List addrs = new ArrayList();
					final Enumeration ifaces = NetworkInterface.getNetworkInterfaces();
					while (ifaces.hasMoreElements())
					{
						final NetworkInterface iface;
						if ((iface = (NetworkInterface) ifaces.nextElement()).isUp() && iface.supportsMulticast())
						{
							final Enumeration iaddrs = iface.getInetAddresses();
							while (iaddrs.hasMoreElements())
							{
								final InetAddress iaddr;
								if (!(iaddr = (InetAddress) iaddrs.nextElement()).isLoopbackAddress() && !(iaddr instanceof Inet6Address))
								{
									addrs.add(iaddr);
								}
							}
						}
					}
					Log.logInfo("Found " + addrs.size() + " valid local addresses");
					final InetAddress[] found;
					// Addresses follow interface enumeration order, and the first one found is
					// used.
					if ((found = (InetAddress[]) addrs.toArray(new InetAddress[0])).length > 0)
					{
						addr = found[0];
					}
					else
					{
						Log.logInfo("Could not find any IPv4 non-loopback address");
						// The wildcard address is the last resort when no suitable interface
						// address exists.
						addr = InetAddress.getByName("0.0.0.0");
					}
				}
				final JmDNS dns = JmDNS.create(addr);
				// Read back from JmDNS and reported by getAddresses; it stays null until the first
				// successful addListener.
				this.address = dns.getInetAddress();
				Log.logInfo("JmDNS bound to: " + this.address);
				this.dns = dns;
			}
			else
			{
				((JmDNSImpl)this.dns).getCache().clear();
			}
			this.dns.addServiceListener("_http._tcp.local.", listener);
			this.dns.addServiceListener("_https._tcp.local.", listener);
			this.listener = listener;
		}
		catch (IOException e)
		{
			// If JmDNS creation fails, dns stays null, so the next addListener tries the whole
			// address selection again.
			Log.logException(e);
		}
	}

	@Override
	public final InetAddress[] getAddresses()
	{
		// A one-element array whose element is null before JmDNS has been created.
		return new InetAddress[] { this.address };
	}

	@Override
	public final void stop()
	{
		if (this.dns != null && this.listener != null)
		{
			this.dns.removeServiceListener("_http._tcp.local.", this.listener);
			this.dns.removeServiceListener("_https._tcp.local.", this.listener);
		}
		this.listener = null;
	}

	@Override
	public final void run()
	{
		// Blocks forever; interruptions are logged and waiting resumes
		while (true)
		{
			try
			{
				synchronized (this)
				{
					while (true)
					{
						// wait releases this object's monitor while parked, so other code
						// synchronizing on this instance is not blocked.
						this.wait();
					}
				}
			}
			catch (InterruptedException e)
			{
				Log.logException(e);
			}
		}
	}

	private static InetAddress configuredAddress()
	{
		final String addrStr;
		// A missing or empty setting means no configured address, and the caller falls back to the
		// local host.
		if (!DeviceInfo.isEmpty(addrStr = MainController.getInstance().getLicenseStore().getString("mdns.ipaddress")))
		{
			if (JmdnsDiscoverer.IPV4_PATTERN.matcher(addrStr).matches())
			{
				try
				{
					// The pattern guarantees an IP literal, so getByName parses it without a name
					// lookup.
					return InetAddress.getByName(addrStr);
				}
				catch (IOException ex)
				{
				}
			}
			Log.logInfo("Invalid IP address: " + addrStr);
		}
		return null;
	}

	static
	{
		// Each octet allows 0–199 with optional leading digits, 200–249, or 250–255, four times
		// separated by dots.
		IPV4_PATTERN = Pattern.compile("^(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])$");
	}
}
