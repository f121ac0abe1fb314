package com.jalrerio.knxview.config.model.params;

/**
 * An item whose component is brought up to date with its value each time the form is built.
 */
public interface Refreshable
{
	void refresh();
}
