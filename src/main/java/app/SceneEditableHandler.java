/*
 * Copies the editable flag of the changed parameter's node into the project's scenes option.
 */
package app;

import app.config.model.ModelListener;
import com.jalrerio.knxview.config.model.params.ParameterSource;

/** Copies the scenes editable flag to the project options. */
final class SceneEditableHandler extends ModelListener {
	private MainController controller;

	SceneEditableHandler(MainController controller) {
		this.controller = controller;
	}

	@Override
	public final void parameterChanged(ParameterSource boundParam) {
		Boolean editable = (Boolean) boundParam.getNode().getProperty("editable");

		// A missing flag leaves the option as it was.
		if (editable != null)
			controller.projectModel.setOption("scenes.editable", editable);
	}
}
