/*
 * Applies a display parameter change to the project, or reverts the parameter when the user
 * declines the platform warnings.
 */
package app;

import app.log.Log;
import com.jalrerio.knxview.config.model.params.ParameterSource;

/** Updates the platform display after confirming the resulting changes. */
final class DisplayUpdateHandler extends BaseHandler {
	private MainController controller;

	DisplayUpdateHandler(MainController controller) {
		super(controller);
		this.controller = controller;
	}

	@Override
	public final void parameterChanged(ParameterSource boundParam) {
		// While the controller is busy, confirmation is skipped; a null platform means the
		// warnings of the current platform are checked.
		if (controller.isBusy() || MainController.confirmPlatformChange(controller, null)) {
			Log.logInfo("Updating platform display");
			controller.projectModel.updateDisplay();
		} else {
			boundParam.revert();
		}
	}
}
