package format;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;

/**
 * Formatted text field whose subclasses install the formatter of the value they edit.
 */
public class FormattedEditor extends JFormattedTextField
{
	public FormattedEditor()
	{
		setColumns(12);
		setFocusLostBehavior(COMMIT_OR_REVERT);
	}

	/**
	 * Replaces the formatter and starts from the given value.
	 */
	protected void installFormatter(JFormattedTextField.AbstractFormatter formatter, Object defaultValue)
	{
		// The value of the old type is dropped first, as the new formatter may not format it.
		setValue(null);
		setFormatterFactory(new DefaultFormatterFactory(formatter));
		setValue(defaultValue);
	}
}
