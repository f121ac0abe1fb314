/*
 * Runs the firmware check, the project and file uploads, the physical address and login writes,
 * and mDNS discovery against a ControllerStub that is started before each test and stopped after
 * it. The stub answers from the shared settings Properties, so a test changes what the controller
 * reports by setting a property between calls.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;
import javax.jmdns.impl.JmDNSImpl;
import javax.jmdns.impl.ServiceEventImpl;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import controller.ControllerStub;
import device.install.DeviceInfo;
import discovery.DeviceFinder;
import discovery.DeviceGroup;
import knx.config.ConfigFormat;

/**
 * The install functions against the controller stand-in on 127.0.0.1.
 */
class DeviceInstallTest
{
	@TempDir
	File dir;
	private final Properties settings = new Properties();
	private ControllerStub stub;
	private String address;
	private MainController controller;

	@BeforeEach
	void startStub() throws Exception
	{
		// Port "0" lets the stub choose a free port, which start returns and which is joined to
		// the host to form address.
		String[] values = { "host", "127.0.0.1", "port", "0", "dir", dir.getPath(), "user", "admin", "password", "secret",
			"vendor", "Jalrerio", "model", "HC3", "platform", "hc3", "firmware", "4.6.0", "config", "4.6", "serial", "77",
			"ethaddr", "02:00:00:00:00:77", "runmode", "normal", "address", "1.1.250" };
		for (int i = 0; i < values.length; i += 2)
			settings.setProperty(values[i], values[i + 1]);
		stub = new ControllerStub(settings);
		address = "127.0.0.1:" + stub.start();
		controller = UiFixture.newProject();
	}

	@AfterEach
	void stopStub() throws Exception
	{
		stub.stop();
	}

	@Test
	void checkRefusesOtherVendorOrPlatformAndAMatchingControllerTakesTheUploads() throws Exception
	{
		FirmwareChecker checker = new FirmwareChecker(controller, address, "admin", "secret");
		settings.setProperty("vendor", "Other");
		assertTrue(checker.checkFirmware(false).vendorMismatch);
		settings.setProperty("vendor", "jalrerio");
		settings.setProperty("platform", "rc1");
		// A changed platform is flagged as a version mismatch.
		assertTrue(checker.checkFirmware(false).versionMismatch);
		settings.setProperty("platform", "hc3");
		settings.setProperty("config", "4.0");
		// With config level 4.0 and the flag set to true, the device is unsupported, and the
		// result names the level the project needs.
		FirmwareCheckResult old = checker.checkFirmware(true);
		assertTrue(old.unsupportedDevice);
		assertEquals(controller.getProjectModel().getCompatibilityLevel().getVersionName(), old.requiredVersion);
		settings.setProperty("config", "4.6");
		assertTrue(checker.checkFirmware(true).valid);

		// 200 is the HTTP status; the keep modes reach the stub in EnumSet order, which is
		// declaration order, joined by commas.
		assertEquals(200, checker.uploadProject(EnumSet.of(KeepMode.KEEP_TIMERS, KeepMode.KEEP_SCENES), null));
		assertEquals("KEEP_TIMERS,KEEP_SCENES", stub.getKeep());
		File plain = new File(dir, "plain.zip");
		// The stub stores the upload encrypted as project.zip, and decrypting it with the format's
		// signature must give a readable, non-empty zip.
		DeviceInfo.decryptFile(new File(dir, "project.zip"), plain, ConfigFormat.getSignature());
		try (ZipFile zip = new ZipFile(plain))
		{
			assertTrue(zip.size() > 0);
		}

		// The source lives in a subdirectory, so it is not the same file as the update.bin the
		// stub writes into dir.
		File firmware = new File(Files.createDirectory(dir.toPath().resolve("in")).toFile(), "update.bin");
		byte[] bytes = new byte[100000];
		// Only the last byte is non-zero, so a copy cut short fails the comparison.
		bytes[99999] = 7;
		Files.write(firmware.toPath(), bytes);
		List<Long> progress = new ArrayList<>();
		assertEquals(200, MainController.uploadProjectFile(address, "admin", "secret", firmware, (done, total) -> progress.add(done)));
		assertArrayEquals(bytes, Files.readAllBytes(new File(dir, "update.bin").toPath()));
		// The last progress report must cover all 100000 bytes.
		assertEquals(100000L, progress.get(progress.size() - 1));
	}

	@Test
	void failuresGiveTheirStatus() throws Exception
	{
		assertEquals(401, new FirmwareChecker(controller, address, "admin", "wrong").checkFirmware(false).errorCode);
		assertEquals(401, controller.uploadProject(address, "admin", "wrong", null, null));
		stub.stop();
		// With the stub stopped no connection can be made, and the error code is -1.
		assertEquals(-1, new FirmwareChecker(controller, address, "admin", "secret").checkFirmware(false).errorCode);
		// Started again so that stopStub finds it running.
		stub.start();
	}

	@Test
	void physicalAddressAndLoginAreWrittenAndReadBack()
	{
		controller.writePhysicalAddress(address, "admin", "secret", "1.2.3");
		assertEquals("1.2.3", controller.readPhysicalAddress(address, "admin", "secret"));
		// A two-part address is not written, so the earlier 1.2.3 is still read back.
		controller.writePhysicalAddress(address, "admin", "secret", "1.2");
		assertEquals("1.2.3", controller.readPhysicalAddress(address, "admin", "secret"));

		// Once the install login is changed, the old credentials read null and the new ones read
		// the address.
		controller.sendInstallLogin(address, "admin", "secret", "installer", "new");
		assertEquals(null, controller.readPhysicalAddress(address, "admin", "secret"));
		assertEquals("1.2.3", controller.readPhysicalAddress(address, "installer", "new"));
	}

	@Test
	void finderGroupsTheHttpAndHttpsServicesOfOneDevice() throws Exception
	{
		// Pins mDNS to the loopback interface; the finally block clears the setting again.
		controller.getLicenseStore().setProperty("mdns.ipaddress", "127.0.0.1");
		stub.advertise();
		// A second responder advertises an HTTPS service with the same serial and hardware address
		// as the stub's HTTP service.
		JmDNS https = JmDNS.create(InetAddress.getByName("127.0.0.1"), "https-77");
		https.registerService(ServiceInfo.create("_https._tcp.local.", "HC3 77 secure", 8443, 0, 0,
			Map.of("vendor", "Jalrerio", "serial", "77", "ethaddr", "02:00:00:00:00:77", "model", "HC3")));

		// Each notification counts down both latches: found opens after two, and listed needs a
		// third, which the second controller brings.
		CountDownLatch found = new CountDownLatch(2);
		CountDownLatch listed = new CountDownLatch(3);
		List<DeviceGroup> groups = new ArrayList<>();
		DeviceFinder finder = new DeviceFinder(Set.of("JALRERIO"), true);
		finder.addObserver((o, devices) ->
		{
			synchronized (groups)
			{
				groups.clear();
				// The list is replaced under the lock that the test thread also takes when it
				// reads the list.
				groups.addAll((Collection<DeviceGroup>) devices);
			}
			found.countDown();
			listed.countDown();
		});
		finder.start();
		ControllerStub later = new ControllerStub(settings);
		later.start();
		try
		{
			assertTrue(found.await(20, TimeUnit.SECONDS));
			synchronized (groups)
			{
				assertEquals(1, groups.size());
				assertTrue(groups.get(0).toString().contains(" 77 "));
				assertEquals("127.0.0.1", groups.get(0).getHost());
				assertEquals(List.of(Integer.parseInt(address.substring(10))), groups.get(0).getPorts());
			}
			// A service that isn't resolved in time is passed over.
			finder.serviceAdded(new ServiceEventImpl((JmDNSImpl) https, "_http._tcp.local.", "HC3 gone", null));

			// A controller that appears while the finder listens is listed within a few seconds.
			settings.setProperty("serial", "78");
			// The new serial makes this controller a device other than the one already listed.
			later.advertise();
			assertTrue(listed.await(8, TimeUnit.SECONDS));
		}
		finally
		{
			finder.stop();
			https.close();
			later.stop();
			controller.getLicenseStore().setProperty("mdns.ipaddress", null);
		}
	}
}
