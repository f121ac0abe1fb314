/*
 * Sends a test email built from the project's email section each time the bound parameter fires;
 * the parameter's value itself is not read.
 */
package app;

import app.config.model.ModelListener;
import com.jalrerio.knxview.config.model.params.ParameterSource;
import knx.project.ConfigNode;

import java.util.Map;

/** Checks a SMTP server configuration. */
final class EmailTestHandler extends ModelListener {
	private MainController controller;

	EmailTestHandler(MainController controller) {
		this.controller = controller;
	}

	@Override
	public final void parameterChanged(ParameterSource boundParam) {
		Map projectRoot = controller.projectModel.getRoot().getSections();
		// The section is looked up on each call, so the tester sees the current email settings.
		ConfigNode emailSection = (ConfigNode) projectRoot.get("sectionId.email");
		SmtpTester tester = new SmtpTester(emailSection, controller.mainFrame);
		tester.sendTestEmail();
	}
}
