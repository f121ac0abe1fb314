/*
 * When a section's parameter changes, stores in its editorType property the type id
 * DptEditorFactory gives for the section's dpt, treating a missing dpt as DPT1; a dpt with no type
 * id leaves editorType unchanged.
 */
package app;

import app.config.model.ModelListener;
import com.jalrerio.knxview.config.model.params.ParameterSource;
import format.DptEditorFactory;
import knx.project.ConfigNode;

final class EditorTypeHandler extends ModelListener {
    EditorTypeHandler(MainController mainController) {
    }

    @Override
    public final void parameterChanged(ParameterSource parameterSource) {
        Integer editorType;
        ConfigNode section = parameterSource.getNode();
        String dpt = (String)section.getProperty("dpt");
        if (dpt == null) {
            dpt = "DPT1";
        }
        if ((editorType = DptEditorFactory.getTypeId(dpt)) != null) {
            section.put("editorType", editorType);
        }
    }
}
