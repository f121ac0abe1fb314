/*
 * Checks that the firmware level a project needs follows its platform and the features it uses,
 * that the exported size stays under the platform's limit, and that section limits follow the
 * platform they are updated with.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import knx.project.CompatibilityLevel;
import knx.project.ConfigNode;
import knx.project.Project;
import platform.Platform;

/** The project's size and the firmware level it needs, against its platform. */
class ProjectChecksTest
{
	@Test
	void compatibilityLevelRisesWithFeatures() throws Exception
	{
		MainController controller = UiFixture.newProject();
		Project project = controller.getProjectModel();
		assertEquals(CompatibilityLevel.V4_2, project.getCompatibilityLevel());
		project.getRoot().findParameter("platform").setValue("rc2");
		// Changing the platform lowers the level from V4_2 to V4_0, and each following step
		// enables a feature and raises the level.
		assertEquals(CompatibilityLevel.V4_0, project.getCompatibilityLevel());
		UiFixture.section(controller, "sectionId.roomThermostats").findParameter("roomThermostats").setValue("1");
		assertEquals(CompatibilityLevel.V4_3, project.getCompatibilityLevel());
		UiFixture.section(controller, "sectionId.ui").findParameter("theme").setValue("dark");
		assertEquals(CompatibilityLevel.V4_4, project.getCompatibilityLevel());
		UiFixture.section(controller, "sectionId.doorPhone").findParameter("type").setValue("doorbird");
		assertEquals(CompatibilityLevel.V4_6, project.getCompatibilityLevel());
		// A level is supported by a later firmware version.
		assertTrue(CompatibilityLevel.V4_4.isSupportedBy("4.5"));
	}

	@Test
	void sizeAndPlatformWarnings() throws Exception
	{
		MainController controller = UiFixture.newProject();
		Project project = controller.getProjectModel();
		int size = controller.getExportedSize();
		// The limit is given in kilobytes, so shifting it left by 10 gives bytes: a limit of 64
		// allows 65536.
		assertTrue(size > 0 && size < project.getSizeLimits().getLimitKb() << 10);
		for (int i = 0; i < 5; i++)
			project.createSection(UiFixture.section(controller, "sectionId.maps"));
		// Five map sections draw one warning against the rc1 platform and none against the
		// project's own.
		assertEquals(1, project.getPlatformWarnings(Platform.fromCode("rc1")).size());
		assertTrue(project.getPlatformWarnings().isEmpty());

		// A platform that takes no cameras allows none.
		ConfigNode cameras = UiFixture.section(controller, "sectionId.cameras");
		project.getSectionLimits().updateLimits(new Platform("rc2", 4, 4, 32, 32, 32, 32, 0, 1, 16, 16, 2048) {});
		assertFalse(project.getSectionLimits().isAllowed(cameras.getSectionModel().getParent(), cameras));
		// Restoring the project's own platform allows cameras again.
		project.getSectionLimits().updateLimits(project.getPlatform());
		assertTrue(project.getSectionLimits().isAllowed(cameras.getSectionModel().getParent(), cameras));
	}
}
