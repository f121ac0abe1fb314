/*
 * When a section's type id parameter changes to a different non-null id, swaps the section for a
 * fresh node of that type, carries over the name and instance id, and shows the new section.
 */
package app;

import app.config.model.ModelListener;
import com.jalrerio.knxview.config.model.params.ParameterSource;
import knx.project.ConfigNode;

final class SectionIdHandler extends ModelListener {
    private MainController controller;

    SectionIdHandler(MainController mainController) {
        this.controller = mainController;
    }
    @Override
    public final void parameterChanged(ParameterSource parameterSource) {
        String newId;
        ConfigNode oldNode = parameterSource.getNode();
        if ((newId = (String)parameterSource.getValue()) != null && !newId.equals(oldNode.getTypeId())) {
            ConfigNode newNode = this.controller.model.getParamList(newId);
            // Only the name and instance id are carried over. Every other parameter keeps what
            // getParamList gave the new node.
            this.controller.projectModel.replaceNode(oldNode, newNode);
            newNode.put("name", oldNode.getProperty("name"));
            newNode.setInstanceId(oldNode.getInstanceId());
            this.controller.showSection(newNode);
        }
    }
}
