/*
 * Copies the changed parameter's value, cast to String, into the text of the section it belongs
 * to.
 */
package app;

import app.config.model.ModelListener;
import com.jalrerio.knxview.config.model.params.ParameterSource;

final class TextHandler extends ModelListener {
    TextHandler(MainController mainController) {
    }

    @Override
    public final void parameterChanged(ParameterSource parameterSource) {
        parameterSource.getNode().setText((String)parameterSource.getValue());
    }
}
