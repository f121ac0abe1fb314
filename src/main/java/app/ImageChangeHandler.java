/*
 * Copies the image held by a parameter into the image holder kept for that parameter's section, so
 * section images follow parameter edits.
 */
package app;

import app.config.model.ModelListener;
import com.jalrerio.knxview.config.model.params.ParameterSource;
import knx.project.ConfigNode;
import fileutil.ImageResource;

import java.awt.image.BufferedImage;

/** Updates the section image with the one used in the parameter. */
final class ImageChangeHandler extends ModelListener {
	private MainController controller;

	ImageChangeHandler(MainController controller) {
		this.controller = controller;
	}

	@Override
	public final void parameterChanged(ParameterSource boundParam) {
		ConfigNode section = boundParam.getNode();
		ImageResource resource = (ImageResource) boundParam.getValue();
		// A cleared parameter has a null resource, which sets a null image instead of failing.
		BufferedImage image = (resource == null ? null : resource.getImage());
		controller.sectionImages.imageFor(section).setImage(image);
	}
}
