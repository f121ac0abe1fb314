/*
 * Collects mDNS services whose "vendor" property is in a configured set and hands them to
 * Observers, grouped per physical device. The constructor lowercases the vendor set and starts the
 * chosen Discoverer. start then registers this object as the service listener, so serviceAdded,
 * serviceResolved and serviceRemoved receive the discovery events. Each of these callbacks updates
 * the shared devices map and, when the map actually changed, rebuilds the groups and notifies
 * observers. clear empties the map without notifying.
 */
package discovery;

import java.net.InetAddress;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;
import java.util.Observable;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

public final class DeviceFinder extends Observable implements ServiceListener
{
	private final Set			vendors;
	private final Discoverer	discoverer;
	/**
	 * Maps the key from serviceKey to its DeviceEntry. A key already present is never replaced, so
	 * the first matching data for a service is kept.
	 */
	private final Map			devices	= new Hashtable();

	public DeviceFinder(final Set vendors, final boolean jmdns)
	{
		this(vendors, jmdns ? new JmdnsDiscoverer() : new MultiInterfaceDiscoverer());
	}

	private DeviceFinder(final Set vendors, final Discoverer discoverer)
	{
		// Lowercased so addDevice can match vendor properties without regard to case; the cast
		// assumes the set holds strings.
		this.vendors = ((Set<String>) vendors).stream().map(String::toLowerCase).collect(Collectors.toSet());
		(this.discoverer = discoverer).start();
	}

	public final void start()
	{
		// Both discoverers clear their JmDNS caches before registering, so calling start again
		// after stop reports known services afresh.
		this.discoverer.addListener(this);
	}

	public final void stop()
	{
		this.discoverer.stop();
	}

	public final InetAddress[] getAddresses()
	{
		return this.discoverer.getAddresses();
	}

	public final void clear()
	{
		this.devices.clear();
	}

	@Override
	public final void serviceAdded(final ServiceEvent event)
	{
		// serviceAdded and serviceResolved both go through addDevice; the first one to supply data
		// with a matching vendor stores the device, and the other then returns false because the
		// key is already present.
		if (this.addDevice(event))
		{
			this.notifyDevices();
		}
	}

	@Override
	public final void serviceResolved(final ServiceEvent event)
	{
		if (this.addDevice(event))
		{
			this.notifyDevices();
		}
	}

	@Override
	public final void serviceRemoved(final ServiceEvent event)
	{
		String key;
		// Observers are notified only when the key was actually stored.
		if ((key = serviceKey(event)) != null && this.devices.remove(key) != null)
		{
			this.notifyDevices();
		}
	}

	private boolean addDevice(final ServiceEvent event)
	{
		ServiceInfo info;
		String vendor;
		// A resolved event carries its info; only an event without it is looked up, as the lookup
		// makes JmDNS queue further resolved events. Services not resolved in time, without a
		// vendor property, or with a vendor outside the set, are ignored.
		if (((info = event.getInfo()) != null && info.hasData() || (info = event.getDNS().getServiceInfo(event.getType(), event.getName())) != null) && (vendor = info.getPropertyString("vendor")) != null && this.vendors.contains(vendor.toLowerCase()))
		{
			String key;
			// A duplicate key returns false, so re-announced services cause no notification.
			if ((key = serviceKey(event)) != null && !this.devices.containsKey(key))
			{
				// "?" stands in as the host when the service reports no addresses; otherwise only
				// the first address is kept.
				String addr = "?";
				String[] addrs;
				if ((addrs = info.getHostAddresses()) != null && addrs.length > 0)
				{
					addr = addrs[0];
				}
				final int port = info.getPort();
				final DeviceEntry device = new DeviceEntry(event.getType(), info.getPropertyString("model"), info.getPropertyString("serial"), info.getPropertyString("ethaddr"), info.getPropertyString("firmware"),
						addr, port, info.getPropertyString("runmode"));
				this.devices.put(key, device);
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	private void notifyDevices()
	{
		this.setChanged();
		final Map groups = new TreeMap();
		// Services of the same device are merged into one group; HTTPS services add no port
		for (final DeviceEntry device : (Collection<DeviceEntry>) this.devices.values())
		{
			// TreeMap needs GroupKey to be comparable. Whichever entry of a serial/MAC pair is met
			// first supplies the group's firmware, host, model and run mode.
			final DeviceGroup group = (DeviceGroup) groups.computeIfAbsent(new GroupKey(device.serial, device.macAddress), key -> new DeviceGroup(device.serial, device.macAddress, device.firmware, device.host, device.model, device.runMode));
			// Example: a device announcing _http on port 80 and _https on 443 becomes one group
			// with only port 80.
			if (!"_https._tcp.local.".equals(device.serviceType))
			{
				group.addPort(device.port);
			}
		}
		// Observers receive the groups in key order, as a view of this freshly built map.
		this.notifyObservers(groups.values());
	}

	private static String serviceKey(final ServiceEvent event)
	{
		final String name = event.getName();
		final String type = event.getType();
		// Example: name "dev1" and type "_http._tcp.local." give "dev1._http._tcp.local."; a
		// missing part gives null, and such events are ignored.
		return (name != null && type != null) ? (name + "." + type) : null;
	}
}
