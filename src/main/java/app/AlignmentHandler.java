/*
 * Reacts to a change of a layout-mode parameter by turning its string value into a FixedGridLayout
 * alignment constant and handing it to the layoutPreview parameter of the same section, so the
 * preview shows the chosen placement.
 */
package app;

import com.jalrerio.knxview.config.model.params.ParameterLayoutPreview;
import com.jalrerio.knxview.config.model.params.ParameterSource;
import knx.project.ConfigNode;
import ui.layout.FixedGridLayout;

final class AlignmentHandler extends BaseHandler {
    AlignmentHandler(MainController mainController) {
        super(mainController);
    }

    @Override
    public final void parameterChanged(ParameterSource parameterSource) {
        String layoutMode = (String)parameterSource.getValue();
        // Any other mode, a null value included, returns before the preview is touched, so its
        // alignment stays as it was; "center" is the one mode given a literal, 1, instead of a
        // named constant.
        int alignment;
        if ("fixed".equals(layoutMode)) {
            alignment = FixedGridLayout.NONE;
        } else if ("center".equals(layoutMode)) {
            alignment = 1;
        } else if ("stretch-h".equals(layoutMode)) {
            alignment = FixedGridLayout.HORIZONTAL;
        } else if ("stretch-v".equals(layoutMode)) {
            alignment = FixedGridLayout.VERTICAL;
        } else if ("stretch-both".equals(layoutMode)) {
            alignment = FixedGridLayout.BOTH;
        } else {
            return;
        }
        ConfigNode placementSection = parameterSource.getNode();
        ParameterLayoutPreview layoutPreview = (ParameterLayoutPreview)placementSection.findParameter("layoutPreview");
        if (layoutPreview != null) {
            layoutPreview.setAlignment(alignment);
        }
    }
}
