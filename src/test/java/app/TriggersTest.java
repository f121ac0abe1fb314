/*
 * Changes parameters on a new project and checks the side effects that the controller's registered
 * updaters and filters have on the project tree. A count adds or removes child sections, and an
 * input's mode renames or removes its node. A page slot creates an indicator that keeps its
 * instance id and name when it is retyped, and a data type sets an editor type. Further tests
 * check that an unknown platform code is reverted and a door phone type change clears its
 * children, and that choice lists leave out entries already taken.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.jalrerio.knxview.config.model.params.ParameterSource;
import knx.project.ConfigNode;
import knx.project.Project;
import ui.dialog.NumberedItem;

/** The updaters and filters the model's parameters name, as MainController registers them. */
class TriggersTest
{
	@Test
	void triggersChangeTheProject() throws Exception
	{
		// Each test opens a new project on the shared controller, after giving the controller its
		// main window.
		MainController controller = UiFixture.newProject();
		Project project = controller.getProjectModel();

		ConfigNode thermostats = UiFixture.section(controller, "sectionId.roomThermostats");
		// The count is given as a string: 2 adds a second child section, and 1 removes it again.
		thermostats.findParameter("roomThermostats").setValue("2");
		assertEquals(2, thermostats.getChildCount());
		thermostats.findParameter("roomThermostats").setValue("1");
		assertEquals(1, thermostats.getChildCount());

		ConfigNode inputs = UiFixture.section(controller, "sectionId.inputs");
		// The new child's label reads Input 3, one more than the number in the parameter name
		// input2.
		inputs.findParameter("input2").setValue("pushbutton");
		assertEquals("Input 3: Push button", inputs.getChildren().get(0).toString());
		// The mode none removes the child again and leaves the section empty.
		inputs.findParameter("input2").setValue("none");
		assertEquals(0, inputs.getChildCount());

		// A section is created under the pages section, and a page section is created under that
		// one; the page carries the slot and layout parameters.
		ConfigNode page = project.createSection(project.createSection(UiFixture.section(controller, "sectionId.pages")));
		page.findParameter("slot2").setValue(Boolean.TRUE);
		// Turning slot2 on adds one indicator, whose instance id 3 is again one above the slot
		// number.
		ConfigNode indicator = page.getChildren().get(0);
		assertEquals("3", indicator.getInstanceId());
		indicator.findParameter("name").setValue("Hall");
		// Retyping replaces the child node, so the test fetches it anew; the lamp keeps instance
		// id 3 and the name Hall.
		indicator.findParameter("type").setValue("componentId.lamp");
		ConfigNode lamp = page.getChildren().get(0);
		assertEquals("componentId.lamp", lamp.getTypeId());
		assertEquals("3", lamp.getInstanceId());
		assertEquals("Hall", lamp.getProperty("name"));
		// The layout mode is written into the page's layoutPreview property; stretch-v gives 3.
		page.findParameter("layoutMode").setValue("stretch-v");
		assertEquals(3, page.getProperty("layoutPreview"));
		// Turning the slot off removes its child.
		page.findParameter("slot2").setValue(Boolean.FALSE);
		assertEquals(0, page.getChildCount());

		ConfigNode sceneObj = project.createSection(UiFixture.section(controller, "sectionId.scenes", "sectionId.sceneObjs"));
		// The data type picks the editor type; DPT9 gives 14.
		sceneObj.findParameter("dpt").setValue("DPT9");
		assertEquals(14, sceneObj.getProperty("editorType"));

		ConfigNode map = project.createSection(UiFixture.section(controller, "sectionId.maps"));
		// An image value on a map makes the controller's section images hold an image for that
		// map, and setting null clears it.
		map.findParameter("image").setValue(fileutil.ImageResource.fromImage("map.png", new java.awt.image.BufferedImage(4, 4, 1), new byte[] { 1 }));
		assertNotNull(controller.getSectionImages().imageFor(map).getImage());
		map.findParameter("image").setValue(null);
		assertEquals(null, controller.getSectionImages().imageFor(map).getImage());
	}

	@Test
	void platformAndDoorPhoneChangesRevertOrClear() throws Exception
	{
		MainController controller = UiFixture.newProject();
		Project project = controller.getProjectModel();
		// The platform parameter on the root sets the project's platform; the unknown code xx is
		// refused, and the parameter keeps rc1.
		ParameterSource platform = project.getRoot().findParameter("platform");
		platform.setValue("rc1");
		assertEquals("rc1", project.getPlatform().getCode());
		platform.setValue("xx");
		assertEquals("rc1", platform.getValue());

		ConfigNode doorPhone = UiFixture.section(controller, "sectionId.doorPhone");
		// A child can be added under the doorbird type; switching to generic removes it and stores
		// generic as the doorPhoneType option.
		doorPhone.findParameter("type").setValue("doorbird");
		project.createSection(doorPhone);
		doorPhone.findParameter("type").setValue("generic");
		assertEquals(0, doorPhone.getChildCount());
		assertEquals("generic", project.getOption("doorPhoneType"));
	}

	@Test
	void filtersNarrowTheChoices() throws Exception
	{
		MainController controller = UiFixture.newProject();
		Project project = controller.getProjectModel();
		// With two thermostats, each page's thermostat parameter offers three values.
		UiFixture.section(controller, "sectionId.roomThermostats").findParameter("roomThermostats").setValue("2");
		ConfigNode pages = UiFixture.section(controller, "sectionId.pages");
		ParameterSource first = project.createSection(pages).findParameter("thermostat");
		ParameterSource second = project.createSection(pages).findParameter("thermostat");
		assertEquals(3, second.getValues().size());
		// Once the first page picks its second value, the second page's list drops that value and
		// shrinks to two.
		first.setSelectedValue(first.getValues().get(1));
		assertEquals(2, second.getValues().size());
		assertFalse(labels(second.getValues()).contains(first.getSelectedValue().toString()));

		ConfigNode maps = UiFixture.section(controller, "sectionId.maps");
		ConfigNode mapA = project.createSection(maps);
		project.createSection(maps);
		// With two maps, the target list of a section under map A holds two entries: it includes
		// the dash and leaves out map A itself.
		ParameterSource target = project.createSection(mapA).findParameter("target");
		assertEquals(2, target.getValues().size());
		assertFalse(labels(target.getValues()).contains(mapA.toString()));
		assertTrue(labels(target.getValues()).contains("-"));
	}

	/**
	 * Turns the raw list's items into their display labels for the contains checks.
	 */
	private static List<String> labels(List values)
	{
		return ((List<NumberedItem>) values).stream().map(Object::toString).toList();
	}
}
