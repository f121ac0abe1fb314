package ui.dialog;

import java.awt.Frame;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/** Basic modal dialog.
 */
public class BaseDialog
		extends JDialog
{
	protected boolean cancelled = true;
	protected Action acceptAction = new AcceptAction(this);
	protected Action cancelAction = new CancelAction(this);

	/** Creates a modal dialog.
	 * @param parent Parent window.
	 * @param title Dialog title.
	 */
	public BaseDialog(final Frame parent, final String title)
	{
		super(parent, title, true);
	}


	/** Register key to close the dialog.
	 */
	protected final void registerEscapeKey()
	{
		final KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape, "cancel");
		getRootPane().getActionMap().put("cancel", cancelAction);
	}


	/** Closes the dialog as cancelled.
	 */
	protected void dismiss()
	{
		cancelled = true;
		setVisible(false);
	}


	/** Closes the dialog as accepted.
	 */
	protected final void acceptDialog()
	{
		cancelled = false;
		setVisible(false);
	}


	/** Tells whether the dialog was cancelled or closed without accepting.
	 * @return Dialog has not been accepted by user.
	 */
	public boolean getCancelled()
	{
		return cancelled;
	}


	/** Validates the dialog data.
	 * @return If dialog has valid data.
	 */
	protected boolean isDataValid()
	{
		return true;
	}


	/** Handles the accept button.
	 */
	protected void onAccept()
	{
		// Empty, users override this
	}


	/** Shows the modal dialog.
	 */
	public void showModal()
	{
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
		dispose();
	}
}
