/*
 * Keeps the child sections of a component section in step with per-indicator boolean parameters.
 * Turning an indicator on inserts an indicator section with the matching instance id, turning it
 * off removes that section, and either way the section's layoutPreview gets the new visibility.
 * The search expects children in ascending instance-id order to find the insertion point.
 */
package app;

import com.jalrerio.knxview.config.model.params.ParameterLayoutPreview;
import com.jalrerio.knxview.config.model.params.ParameterSource;
import knx.project.ConfigNode;
import localization.Translations;

final class ComponentSectionHandler extends BaseHandler {
    private MainController controller;

    ComponentSectionHandler(MainController mainController) {
        super(mainController);
        this.controller = mainController;
    }

    @Override
    public final void parameterChanged(ParameterSource parameterSource) {
        boolean indicatorVisible;
        ConfigNode compSection = parameterSource.getNode();
        // Turning an indicator off in a section without children returns at once, so the preview
        // is not updated in that case.
        if (!(indicatorVisible = (Boolean)parameterSource.getValue()) && !compSection.hasChildNodes()) {
            return;
        }
        String indicatorId = parameterSource.getId();
        // The indicator index is taken from the last digit of the parameter id
        int indicatorIndex = indicatorId.charAt(indicatorId.length() - 1) - '0';
        ConfigNode configNode = null;
        int i = 0;
        // With children of instance ids 1, 2 and 5 and index 3, the loop sees 0 and 1, counts i up
        // to 2, stops at 4, and a new section goes in at position 2.
        for (ConfigNode componentSection : compSection.getChildren()) {
            int current = -1 + Integer.parseInt(componentSection.getInstanceId());
            if (current == indicatorIndex) {
                configNode = componentSection;
                break;
            }
            if (current > indicatorIndex) {
                break;
            }
            ++i;
        }
        if (!indicatorVisible) {
            if (configNode != null) {
                this.controller.projectModel.removeNode(configNode);
            }
        } else if (configNode == null) {
            configNode = this.controller.model.getParamList("componentId.indicator");
            configNode.setInstanceId(Integer.toString(indicatorIndex + 1));
            configNode.put("name", Translations.translate("sectionId.component"));
            this.controller.projectModel.insertNode(compSection, configNode, i);
        }
        ParameterLayoutPreview layoutPreview = (ParameterLayoutPreview)compSection.findParameter("layoutPreview");
        layoutPreview.setIndicatorVisible(indicatorIndex, indicatorVisible);
    }
}
