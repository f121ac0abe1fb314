/*
 * Converts the parameter's code to a platform and sets it on the project. If the code is unknown
 * or the user declines the warnings, the parameter is reverted instead.
 */
package app;

import app.config.model.ModelListener;
import app.log.Log;
import platform.Platform;
import com.jalrerio.knxview.config.model.params.ParameterSource;

/** Changes the project platform when the platform parameter changes. */
final class PlatformChangeHandler extends ModelListener {
	private MainController controller;

	PlatformChangeHandler(MainController controller) {
		this.controller = controller;
	}

	@Override
	public final void parameterChanged(ParameterSource boundParam) {
		// The depth stays raised for the whole handling, including any nested changes, and is
		// lowered at the end.
		controller.platformChangeDepth++;
		Platform platform = Platform.fromCode((String) boundParam.getValue());

		if (platform != null && (controller.isBusy() || MainController.confirmPlatformChange(controller, platform))) {
			Log.logInfo("Changing to platform " + platform);
			controller.projectModel.setPlatform(platform);
		} else
			boundParam.revert();

		controller.platformChangeDepth--;
	}
}
