package ui.dialog;

import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import localization.Translations;

/** Dialog with a read-only table and import and cancel buttons.
 */
abstract class TableDialog
		extends BaseDialog
{
	protected abstract JTable createTable();


	protected TableDialog(final Frame parent, final String title)
	{
		super(parent, title);
	}


	/** Shows the dialog.
	 * Sizes the window for all its components
	 * and centers it relative to the owner window.
	 */
	public void showDialog()
	{
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}


	/** Initialize layout using the table from {@link #createTable()}.
	 * @param columns Number of columns (not used).
	 */
	protected final void initTableLayout(final int columns)
	{
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		registerEscapeKey();

		final JTable table = createTable();
		table.setRowHeight(table.getRowHeight() + 2);
		table.getTableHeader().setReorderingAllowed(true);
		table.setAutoCreateRowSorter(true);

		table.setPreferredScrollableViewportSize(new Dimension(table.getPreferredSize().width, 500));
		table.setFillsViewportHeight(true);

		final JScrollPane scrollPane = new JScrollPane(table,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		scrollPane.setRowHeaderView(table.getTableHeader());
		scrollPane.setBorder(BorderFactory.createEtchedBorder());

		final JScrollBar scrollBar = scrollPane.getVerticalScrollBar();
		scrollBar.setUnitIncrement(table.getRowHeight());

		final JButton saveButton = new JButton(Translations.translate("address.import.import"));
		saveButton.addActionListener(acceptAction);

		final JButton cancelButton = new JButton(Translations.translate("dialog.cancel"));
		cancelButton.addActionListener(cancelAction);

		final JPanel buttons = ButtonBarFactory.buildCenteredBar(saveButton, cancelButton);

		final JPanel content = new JPanel();
		content.setLayout(new BorderLayout(0, 20));
		content.setBorder(BorderFactory.createEmptyBorder(5, 5, 20, 5));
		content.add(scrollPane, BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);

		getContentPane().add(content);
	}


	/** Create read-only table model.
	 * @return Table model.
	 */
	protected final DefaultTableModel createTableModel()
	{
		return new ReadOnlyTableModel(this);
	}
}
