/*
 * Saves a project through MainController and opens it again, checking values of each kind, images,
 * node references and address links. It also checks that files of a later or missing version and
 * broken files are refused, and loads a legacy XML project with its logic functions. The archive
 * helper builds encrypted zips the same way project files are stored, through DeviceInfo's
 * encrypting stream and the format's signature.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import device.install.DeviceInfo;
import fileutil.ImageResource;
import knx.config.ConfigFormat;
import knx.config.VersionException;
import knx.project.Address;
import knx.project.CommObject;
import knx.project.ConfigNode;
import knx.project.Project;

/**
 * Project files saved and opened through the controller, and legacy projects.
 */
class ProjectFileTest
{
	/**
	 * Walks down from parent through the named section types in turn, and returns parent itself
	 * when no types are given.
	 */
	private static ConfigNode section(ConfigNode parent, String... types)
	{
		for (String type : types)
			parent = (ConfigNode) parent.getSections().get(type);
		return parent;
	}

	@Test
	void savedProjectOpensWithItsValuesImagesAndLinks() throws Exception
	{
		MainController c = UiFixture.newProject();
		Project project = c.getProjectModel();
		ConfigNode root = project.getRoot();
		root.findParameter("name").setValue("Home");
		section(root, "sectionId.general").findParameter("temperatureUnit").setValue("fahrenheit");
		section(root, "sectionId.roomThermostats").findParameter("roomThermostats").setValue("1");
		// Setting roomThermostats to 1 creates one thermostat node, which the zone refers to
		// below.
		ConfigNode thermostat = section(root, "sectionId.roomThermostats").getChildren().get(0);

		ConfigNode zone = project.createSection(section(root, "sectionId.pages"));
		zone.findParameter("thermostat").setValue(thermostat);
		ConfigNode page = project.createSection(zone);
		page.findParameter("layoutPreview").setValue(4);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		// The image is a 3 by 2 PNG whose name contains a space, and reading it back must keep its
		// width of 3.
		zone.findParameter("zoneBg").setValue(ImageResource.fromStream("bg 1.png", new ByteArrayInputStream(png.toByteArray())));

		ConfigNode logic = section(root, "sectionId.logic");
		ConfigNode delayer = project.createSection(section(logic, "sectionId.delayers"));
		delayer.findParameter("factor").setValue(7);
		delayer.findParameter("lockObj").setValue(true);
		ConfigNode comparator = project.createSection(section(logic, "sectionId.comparators"));
		comparator.findParameter("objs").setValue("1o1c");
		comparator.findParameter("valueB").setValue(21.5);
		ConfigNode converter = project.createSection(section(logic, "sectionId.converters"));
		// 86400000 milliseconds is one day after the epoch.
		converter.findParameter("value0").setValue(new Date(86400000L));
		project.setOption("scenes.editable", Boolean.FALSE);

		// 0x0901 is 2305, which is 1/1/1: 1·2048 + 1·256 + 1.
		Address light = c.getAddressBook().addEntry("Floor", "Lights", "Hall", 0x0901);
		c.linkSections(light, delayer.getCommObject("logicFunction.obj.lock"));
		// An internal address is linked as well, so the round trip covers internal addresses.
		c.linkSections(c.getAddressBook().internalAddress("Flag", 5), comparator.getCommObject("logicFunction.obj.output"));

		File file = File.createTempFile("project", ".prj");
		file.deleteOnExit();
		assertTrue(c.saveProject(file));
		// A failure of the close, which writes the last encrypted block, fails the write.
		OutputStream full = new ByteArrayOutputStream()
		{
			@Override
			public void close() throws IOException
			{
				throw new IOException("disk full");
			}
		};
		assertThrows(IOException.class, () -> new ProjectExporter(c, ConfigFormat.getDefault()).writeZip(full));

		// newProject empties the logic sections and the address book, so the checks after opening
		// see only what the file held.
		c.newProject();
		assertTrue(section(project.getRoot(), "sectionId.logic", "sectionId.delayers").getChildren().isEmpty());
		assertTrue(c.getAddressBook().getEntries().isEmpty());

		assertTrue(c.openProject(file, false));
		// The same Project object is kept through newProject and openProject, and its root is read
		// again to reach the opened nodes.
		root = project.getRoot();
		assertEquals("Home", root.getProperty("name"));
		assertEquals("fahrenheit", section(root, "sectionId.general").getProperty("temperatureUnit"));
		assertEquals(Boolean.FALSE, project.getOption("scenes.editable"));
		zone = section(root, "sectionId.pages").getChildren().get(0);
		// The zone's thermostat must be the very node loaded under roomThermostats, not a copy of
		// it.
		assertSame(section(root, "sectionId.roomThermostats").getChildren().get(0), zone.getProperty("thermostat"));
		assertEquals(4, zone.getChildren().get(0).getProperty("layoutPreview"));
		ImageResource bg = (ImageResource) zone.getProperty("zoneBg");
		assertEquals(3, bg.getImage().getWidth());

		logic = section(root, "sectionId.logic");
		delayer = section(logic, "sectionId.delayers").getChildren().get(0);
		assertEquals(7, delayer.getProperty("factor"));
		CommObject lock = delayer.getCommObject("logicFunction.obj.lock");
		// The lock's flags were never set above, so "cw" is what the save keeps of the flags it
		// was created with.
		assertEquals("cw", lock.getFlags());
		Address address = lock.getAddresses().get(0);
		// The address comes back with its number, its name and the lock in its own object list, so
		// the link is restored on both sides.
		assertEquals(0x0901, address.getRootNumber());
		assertEquals("Hall", address.getName());
		assertTrue(address.getObjects().contains(lock));
		comparator = section(logic, "sectionId.comparators").getChildren().get(0);
		// Numbers from the saved project come back as Double, while the legacy reader below gives
		// BigDecimal.
		assertEquals(21.5, comparator.getProperty("valueB"));
		Address flag = comparator.getCommObject("logicFunction.obj.output").getAddresses().get(0);
		assertTrue(flag.isInternal());
		assertEquals(5, flag.getNumber());
		assertEquals(new Date(86400000L), section(logic, "sectionId.converters").getChildren().get(0).getProperty("value0"));
	}

	@Test
	void laterMissingVersionAndBrokenFilesAreRefused() throws Exception
	{
		MainController c = UiFixture.newProject();
		ConfigNode root = c.getProjectModel().getRoot();
		VersionException later = assertThrows(VersionException.class,
				() -> ConfigFormat.getDefault().newReader(new StringReader("{\"version\":2}"), c).load(root));
		assertEquals("2", later.getVersion());
		assertNull(assertThrows(VersionException.class,
				() -> ConfigFormat.getDefault().newReader(new StringReader("{\"project\":{}}"), c).load(root)).getVersion());

		// The config text stops right after "project":, so parsing fails and openProject returns
		// false.
		File file = archive(new String[] { "config.json", "{\"version\":1,\"project\":" }, new String[] { "addresses.utf8", "header\n" });
		assertFalse(c.openProject(file, false));

		// A file that is no encrypted zip leaves the open project as it was.
		ConfigNode open = c.getProjectModel().getRoot();
		try (OutputStream out = new FileOutputStream(file))
		{
			out.write(new byte[40]);
		}
		assertFalse(c.openProject(file, false));
		assertSame(open, c.getProjectModel().getRoot());
	}

	@Test
	void legacyProjectLoadsItsLogicFunctions() throws Exception
	{
		MainController c = UiFixture.newProject();
		String xml = "<config><logic-functions>"
				+ "<gate op='or' inputs='3' triggerMask='5' name='G'>"
				+ "<input-obj flags='cw' addresses='2305'/><input-obj flags='cw' addresses='i7'/><output-obj flags='crt' addresses='2306'/></gate>"
				+ "<comparator op='gt' objs='1o1c' type='DPT9' valueB='21.5'><input-obj flags='cw' addresses='2306'/><output-obj flags='ct'/></comparator>"
				+ "<delayer delayBase='s' delayFactor='5' cancelOnNext='cancel' type='DPT1'><input-obj flags='cw'/><output-obj flags='crt'/>"
				+ "<lock-obj flags='cw' addresses='2305' lockValue='0'/></delayer>"
				+ "</logic-functions></config>";
		File file = archive(new String[] { "etc/knxview/config/config.xml", xml },
				new String[] { "etc/knxview/config/addresses.data", "header\nFloor.Lights.1/1/1\tHall\n" });
		// The XML address 2305 resolves to the 1/1/1 Hall entry of addresses.data, and i7 resolves
		// to an internal address.
		assertTrue(c.openProject(file, true));

		ConfigNode logic = section(c.getProjectModel().getRoot(), "sectionId.logic");
		ConfigNode gate = section(logic, "sectionId.logicGates").getChildren().get(0);
		assertEquals("or", gate.getProperty("op"));
		assertEquals("0", gate.getProperty("trigger2"));
		List inputs = gate.getList("logicFunction.obj.input");
		Address hall = ((CommObject) inputs.get(0)).getAddresses().get(0);
		assertEquals("Hall", hall.getName());
		assertTrue(((CommObject) inputs.get(1)).getAddresses().get(0).isInternal());

		ConfigNode comparator = section(logic, "sectionId.comparators").getChildren().get(0);
		assertEquals(new BigDecimal("21.5"), comparator.getProperty("valueB"));
		assertEquals("ct", comparator.getCommObject("logicFunction.obj.output").getFlags());

		ConfigNode delayer = section(logic, "sectionId.delayers").getChildren().get(0);
		// The delayer's cancelOnNext='cancel' comes out as newEvent "true".
		assertEquals("true", delayer.getProperty("newEvent"));
		CommObject lock = delayer.getCommObject("logicFunction.obj.lock");
		// The gate input and the lock both name 2305 and share one Address object, which lists
		// both of them.
		assertSame(hall, lock.getAddresses().get(0));
		assertEquals(2, hall.getObjects().size());
	}

	/**
	 * An encrypted zip of the given (path, text) entries, as project files are stored.
	 */
	private static File archive(String[]... entries) throws Exception
	{
		File file = File.createTempFile("project", ".zip");
		file.deleteOnExit();
		// The zip sits inside the encrypting stream, and try-with-resources closes the zip first,
		// so its central directory passes through the cipher before the stream ends.
		try (OutputStream out = DeviceInfo.newEncryptingStream(new FileOutputStream(file), ConfigFormat.getSignature());
				ZipOutputStream zip = new ZipOutputStream(out))
		{
			for (String[] entry : entries)
			{
				zip.putNextEntry(new ZipEntry(entry[0]));
				zip.write(entry[1].getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
		}
		return file;
	}
}
