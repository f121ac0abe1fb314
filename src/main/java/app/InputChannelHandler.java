package app;

import com.jalrerio.knxview.config.model.params.ParameterSource;
import knx.project.ConfigNode;
import localization.Translations;

/**
 * Adds, updates or removes the input section of a channel when its input type
 * changes. The channel number is the last digit of the parameter name.
 */
final class InputChannelHandler extends BaseHandler {
	private MainController controller;

	InputChannelHandler(MainController controller) {
		super(controller);
		this.controller = controller;
	}

	@Override
	public final void parameterChanged(ParameterSource boundParam) {
		Object value = boundParam.getValue();

		if (value == null)
			return;

		ConfigNode parent = boundParam.getNode();
		String name = boundParam.getId();
		// Only the last character is used. "input3" gives 3, but "input12" gives 2, and a
		// non-digit gives an out-of-range number.
		int channel = (name.charAt(name.length() - 1) - '0');
		ConfigNode child = null;
		int position = 0;

		// Children are ordered by channel; find the matching one or the insert position.
		for (ConfigNode node : parent.getChildren()) {
			// Every child needs a numeric channel attribute, or parseInt throws
			// NumberFormatException.
			int nodeChannel = Integer.parseInt((String) node.getProperty("channel"));

			if (nodeChannel == channel) {
				child = node;
				break;
			} else if (nodeChannel > channel)
				break;

			// Counts the children with a lower channel. Example: with channels 0, 2 and 5, channel
			// 3 gets position 2.
			position++;
		}

		if ("none".equals(value)) {
			if (child != null)
				controller.projectModel.removeNode(child);
		} else {
			if (child == null) {
				// A new section is created only when the type is not "none" and none exists yet
				// for this channel.
				child = controller.model.getParamList("sectionId.input");
				child.put("channel", Integer.toString(channel));
				controller.projectModel.insertNode(parent, child, position);
			}

			String typeName = Translations.translate("sectionId.input." + boundParam.getValue());
			// Labels count from 1, so channel 0 is shown as 1.
			child.setText(Translations.format("sectionId.input", Integer.valueOf(channel + 1), typeName));
			child.put("type", boundParam.getValue()); // Save the category.
		}

		controller.projectModel.bindParameter(child, boundParam);
	}
}
