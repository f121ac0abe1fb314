/*
 * Stores the door phone type in the project options. When the type really changes and the door
 * phone section has children, the user must first agree to clear them. Declining reverts the
 * parameter and leaves the option untouched.
 */
package app;

import app.config.model.ModelListener;
import app.config.ui.FileDialogs;
import com.jalrerio.knxview.config.model.params.ParameterSource;
import knx.project.ConfigNode;
import localization.Translations;

import java.util.Map;

/** Clears the door phone section, after confirmation, when the door phone type changes. */
final class DoorPhoneTypeHandler extends ModelListener {
	private MainController controller;

	DoorPhoneTypeHandler(MainController controller) {
		this.controller = controller;
	}

	@Override
	public final void parameterChanged(ParameterSource boundParam) {
		Object newValue = boundParam.getValue();
		Object oldValue = controller.projectModel.getOption("doorPhoneType");

		// If either value is null, as on a first assignment, or the value is unchanged, nothing is
		// asked and the option is only stored.
		if (newValue != null && oldValue != null && !newValue.equals(oldValue)) {
			Map projectRoot = controller.projectModel.getRoot().getSections();
			ConfigNode doorPhoneSection = (ConfigNode) projectRoot.get("sectionId.doorPhone");

			if (doorPhoneSection.getChildCount() > 0) {
				String question = Translations.translate("doorPhone.typeChange.confirmation");

				if (FileDialogs.confirmYesNo(controller.mainFrame, question))
					doorPhoneSection.clearChildren();
				else {
					boundParam.revert();
					return;
				}
			}
		}

		controller.projectModel.setOption("doorPhoneType", newValue);
	}
}
