/*
 * Checks the address dialog's validation by typing into its second text field, once for a new
 * address under a middle group and once for an existing address being edited. It also checks that
 * closing the import mode chooser's window marks the choice cancelled. The chooser is called from
 * its own thread, found among the showing dialogs, and sent a window-closing event on the event
 * thread.
 */
package ui.dialog;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import app.MainController;
import app.UiFixture;
import knx.project.Address;
import knx.project.AddressBook;

/** The checks of a new or edited address, and the import mode's choice. */
class AddressDialogTest
{
	/**
	 * Text fields are gathered depth-first in component order, and the value goes into the second
	 * one; the result comes from isDataValid.
	 */
	private static boolean valid(AddressDialog dialog, String value)
	{
		List<JTextField> fields = new ArrayList<JTextField>();
		collect(dialog.getContentPane(), fields);
		fields.get(1).setText(value);
		return dialog.isDataValid();
	}

	private static void collect(Container container, List<JTextField> fields)
	{
		for (Component c : container.getComponents())
		{
			if (c instanceof JTextField)
				fields.add((JTextField) c);
			else if (c instanceof Container)
				collect((Container) c, fields);
		}
	}

	@Test
	void rangeReservedZeroDuplicateAndNumber() throws Exception
	{
		MainController controller = UiFixture.newProject();
		AddressBook book = controller.getAddressBook();
		// The parent of group address 1 is the middle group that new addresses go under.
		Address middle = book.groupAddress(1).getParent();
		AddressDialog adding = new AddressDialog(null, middle, true);
		// When adding, 256, 0, 1 (already used by group address 1) and non-numeric text are
		// refused, and 2 passes.
		assertFalse(valid(adding, "256"));
		assertFalse(valid(adding, "0"));
		assertFalse(valid(adding, "1"));
		assertFalse(valid(adding, "x"));
		assertTrue(valid(adding, "2"));

		// When group address 2049, that is 2048 plus 1, is edited, both 0 and 1 pass, unlike when
		// adding.
		AddressDialog editing = new AddressDialog(null, book.groupAddress((1 << 11) + 1), false);
		assertTrue(valid(editing, "0"));
		assertTrue(valid(editing, "1"));
	}

	@Test
	void importModeClosedByItsWindowIsCancelled() throws Exception
	{
		ImportModeChooser chooser = new ImportModeChooser(null);
		Thread asking = new Thread(chooser::chooseImportMode);
		asking.start();
		JDialog dialog = null;
		// Polls every 50 ms, for about five seconds at most, until a showing JDialog turns up.
		for (int i = 0; dialog == null && i < 100; i++)
		{
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					dialog = (JDialog) w;
		}
		JDialog shown = dialog;
		// The closing event acts like the window's close button; the asking thread then ends, and
		// the chooser reports cancelled.
		SwingUtilities.invokeAndWait(() -> shown.dispatchEvent(new WindowEvent(shown, WindowEvent.WINDOW_CLOSING)));
		asking.join(5000);
		assertTrue(chooser.getCancelled());
	}
}
