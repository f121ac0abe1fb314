/*
 * When a section's parameter changes, passes the section's dpt to the editor of each telegram
 * parameter in that section, so their value editors follow the section's data type.
 */
package app;

import app.config.model.ModelListener;
import com.jalrerio.knxview.config.model.params.ParameterSource;
import com.jalrerio.knxview.config.model.params.ParameterTelegram;
import format.DptEditorFactory;
import knx.project.ConfigNode;

final class TelegramDptHandler extends ModelListener {
    TelegramDptHandler(MainController mainController) {
    }

    @Override
    public final void parameterChanged(ParameterSource parameterSource) {
        ConfigNode section = parameterSource.getNode();
        String dpt = (String)section.getProperty("dpt");
        // Parameters are chosen by a type string equal to "telegram"; all others are skipped.
        for (ParameterSource parameter : section.getParameters()) {
            if (!parameter.getType().equals("telegram")) continue;
            // Each telegram parameter's editor must be a DptEditorFactory.
            ParameterTelegram telegram = (ParameterTelegram)parameter;
            ((DptEditorFactory)telegram.getValueModel().getEditor()).setDataType(dpt);
        }
    }
}
