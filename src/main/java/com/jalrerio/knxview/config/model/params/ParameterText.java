/*
 * Edits a string value in a text field, or a password field when the format is "password". Each
 * document event stores the whole text through setValue, and the refreshing flag keeps the field's
 * own updates from being stored back.
 */
package com.jalrerio.knxview.config.model.params;

import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import app.config.model.Parameter;
import knx.project.ConfigNode;

/**
 * Text value; the format "password" hides what is typed.
 */
public final class ParameterText extends ParameterSource implements DocumentListener
{
	private JTextField field;

	public ParameterText(ConfigNode node, Parameter parameter)
	{
		super(node, parameter);
	}

	@Override
	protected final Object emptyValue()
	{
		// A text parameter without options starts as the empty string rather than null.
		return "";
	}

	@Override
	protected final JComponent createComponent()
	{
		field = "password".equals(parameter.getFormat()) ? new JPasswordField(20) : new JTextField(20);
		field.getDocument().addDocumentListener(this);
		return field;
	}

	@Override
	protected final void showValue(Object value)
	{
		String text = value == null ? "" : value.toString();
		// Setting the text only when it differs keeps the caret where the user is typing.
		if (!text.equals(field.getText()))
			field.setText(text);
	}

	private void edited()
	{
		if (!refreshing)
			setValue(field.getText());
	}

	@Override
	public final void insertUpdate(DocumentEvent e)
	{
		edited();
	}

	@Override
	public final void removeUpdate(DocumentEvent e)
	{
		edited();
	}

	@Override
	public final void changedUpdate(DocumentEvent e)
	{
		edited();
	}
}
