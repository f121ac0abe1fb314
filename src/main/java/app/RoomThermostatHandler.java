/*
 * Matches the number of room-thermostat child sections of a section to a parameter:
 * roomThermostats gives the count as a string, and any other parameter id is a boolean meaning one
 * or none. Surplus children are removed, and missing ones are appended as new
 * sectionId.roomThermostat parameter lists.
 */
package app;

import com.jalrerio.knxview.config.model.params.ParameterSource;
import knx.project.ConfigNode;

final class RoomThermostatHandler extends BaseHandler {
    private MainController controller;

    RoomThermostatHandler(MainController mainController) {
        super(mainController);
        this.controller = mainController;
    }

    @Override
    public final void parameterChanged(ParameterSource parameterSource) {
        int required;
        String id = parameterSource.getId();
        ConfigNode compSection = parameterSource.getNode();
        int current = compSection.getChildCount();
        if ("roomThermostats".equals(id)) {
            String str = (String)parameterSource.getValue();
            if (str == null) {
                return;
            }
            required = Integer.parseInt(str);
        } else {
            boolean perFunction = (Boolean)parameterSource.getValue();
            required = perFunction ? 1 : 0;
        }
        // Surplus sections are removed one by one from the first surplus position
        for (int i = required; i < current; ++i) {
            // With 5 children and required 2, this runs 3 times, each time removing whichever
            // child now sits at position 2.
            compSection.removeChild((ConfigNode)compSection.getChildAt(required));
        }
        // Runs only when required exceeds current and appends at the end; e.g. 1 child and
        // required 3 adds 2.
        for (int i = 0; i < required - current; ++i) {
            this.controller.projectModel.insertNode(compSection, this.controller.model.getParamList("sectionId.roomThermostat"), compSection.getChildCount());
        }
    }
}
