package com.jalrerio.knxview.config.model.params;

import javax.swing.JComponent;

/**
 * What the form shows of a parameter: its component, label, unit and how it is laid out.
 */
public interface ParameterItem
{
	/** 0 separator, 1 label and component, 2 label and wide component, 3 full width, 5 no label. */
	int getLayoutType();

	JComponent getComponent();

	String getLabel();

	String getUnit();

	/** Height of the label of a wide component; zero or less leaves the label as it is. */
	int getFixedHeight();
}
