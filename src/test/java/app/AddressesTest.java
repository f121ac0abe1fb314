/*
 * Imports group addresses from a tab-separated address table and from a zipped project archive
 * into the controller's address book, saves the book and reads it back, and checks how linking
 * joins addresses to communication objects. Each test starts from a fresh project made by
 * UiFixture, so the two share no book state.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

import address.GroupAddress;
import knx.project.Address;
import knx.project.AddressBook;
import knx.project.AndCondition;
import knx.project.CommObject;
import knx.project.ConfigNode;
import knx.project.KnxProjectReader;
import knx.project.ProjectArchiveException;

/** Group addresses imported, saved and linked to communication objects. */
class AddressesTest
{
	/**
	 * Writes a zip in the working directory from alternating entry names and UTF-8 texts, so
	 * entries must have an even length; an odd count makes entries[i + 1] index past the end of
	 * the array.
	 */
	private static File knxproj(String name, String... entries) throws Exception
	{
		File file = new File(name);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file)))
		{
			for (int i = 0; i < entries.length; i += 2)
			{
				zip.putNextEntry(new ZipEntry(entries[i]));
				zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
		return file;
	}

	@Test
	void importsFillTheAddressTreeAndTheListReadsBack() throws Exception
	{
		MainController controller = UiFixture.newProject();
		AddressBook book = controller.getAddressBook();
		String esf = "Project\nLighting.Ground.1/2/3\tCeiling\tEIS 1\nLighting.Ground.1/2/*\tGroup\nint/5\tScene flag\nbroken line\n";
		// With true, the table replaces the book's contents, and its malformed last line does not
		// stop the import.
		controller.addAddresses(AndCondition.readAddressTable(new ByteArrayInputStream(esf.getBytes(StandardCharsets.UTF_8)), true), true);
		// 1/2/3 packs to 1·2048 + 2·256 + 3 = 2563: the main group sits from bit 11 up and the
		// middle group in bits 8 to 10.
		assertEquals("1/2/3 Ceiling", book.groupAddress((1 << 11) + (2 << 8) + 3).toString());
		assertEquals("Ground", book.groupAddress((1 << 11) + (2 << 8) + 3).getParent().getName());
		assertEquals("Scene flag", book.internalAddress(null, 5).getName());

		File project = knxproj("a.knxproj", "P-01AB/project.xml", "<KNX><Project><ProjectInformation GroupAddressStyle=\"TwoLevel\"/></Project></KNX>",
			"P-01AB/0.xml", "<KNX><GroupAddresses><GroupRange Name=\"Blinds\"><GroupAddress Address=\"4097\" Name=\"Up\"/></GroupRange></GroupAddresses></KNX>");
		// With false, the archive's addresses join those already imported; 4097 = 2·2048 + 1
		// prints as 2/0/1 even though the project declares two levels.
		controller.addAddresses(KnxProjectReader.readProject(project), false);
		assertEquals("2/0/1 Up", book.groupAddress(4097).toString());
		assertEquals("Blinds", book.groupAddress(4097).getParent().getParent().getName());
		// An archive whose only entry is a nested zip is refused with ProjectArchiveException.
		assertThrows(ProjectArchiveException.class, () -> KnxProjectReader.readProject(knxproj("b.knxproj", "P-01AB.zip", "x")));

		controller.addGroupAddresses(List.of(new GroupAddress("3", " 4 ", "Heating", 7 << 11)), false);
		// The two name parts, the second one trimmed, are joined by an underscore in brackets
		// ahead of the name.
		assertEquals("[3_4] Heating", book.groupAddress(7 << 11).getName());

		File list = new File("addresses.txt");
		assertTrue(controller.saveAddresses(list, false));
		// The saved list is read with false, and its row count must match the book's, so no entry
		// is lost on the round trip.
		List read = AndCondition.readAddressTable(new FileInputStream(list), false);
		assertEquals(book.getEntries().size(), read.size());
		// Replacing the book with what was read must restore both the group address and the
		// internal one.
		controller.addAddresses(read, true);
		assertEquals("1/2/3 Ceiling", book.groupAddress((1 << 11) + (2 << 8) + 3).toString());
		assertEquals("Scene flag", book.internalAddress(null, 5).getName());
	}

	@Test
	void linkJoinsBothSidesAndRefusesRepeatsAndOtherSizes() throws Exception
	{
		MainController controller = UiFixture.newProject();
		ConfigNode gate = controller.getProjectModel().createSection(UiFixture.section(controller, "sectionId.logic", "sectionId.logicGates"));
		CommObject input = gate.getCommObject("logicFunction.obj.input");
		Address address = controller.getAddressBook().groupAddress(1);
		// The repeated call must not add a second link on either side.
		controller.linkSections(address, input);
		controller.linkSections(address, input);
		assertEquals(List.of(address), input.getAddresses());
		assertEquals(List.of(input), address.getObjects());

		ConfigNode general = UiFixture.section(controller, "sectionId.general");
		CommObject time = general.getCommObject("general.obj.time");
		// The time object's size differs from the gate input's, so while the address still holds
		// that input the link is refused on both sides.
		controller.linkSections(address, time);
		assertFalse(time.isLinked(address));
		assertEquals(1, address.getObjects().size());

		// A removed section leaves its addresses, which then take the next object's size.
		controller.getProjectModel().removeNode(gate);
		controller.linkSections(address, time);
		assertEquals(List.of(time), address.getObjects());
		// Replacing the addresses drops the objects' links to them.
		controller.addAddresses(List.of(), true);
		assertTrue(time.getAddresses().isEmpty());
	}
}
